#!/usr/bin/env bash
# Starts and stops, on localhost, what the kshfx jobs talk to (none of it is the project's own):
#   h2     the Oracle config database stand-in: H2 2.2.224 in Oracle mode, TCP port 9092, schema from
#          006_oracle/src/main/resources/kshfx-schema.sql loaded when the database is new
#   hbase  HBase 1.7.2 standalone (Hadoop 3.3.6), its built-in ZooKeeper on port 2181
#   hive   HiveServer2 2.3.9 on port 10000, registered under /hiveserver2 in that ZooKeeper
#   neo4j  Neo4j 3.5.34 community server, bolt 7687, http 7474, user neo4j / password kshfx
# Usage: stubs/kshfx-servers.sh start|stop [h2] [hbase] [hive] [neo4j]   (no names: all four)
#        stubs/kshfx-servers.sh run <command...>   starts all four, runs the command, stops them, exits with its status
# Data, logs and pid files live under $KSHFX_RUN_DIR (default /tmp/kshfx); the first start resolves the
# servers' jars with Maven.
set -euo pipefail
STUBS=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$STUBS")
RUN=${KSHFX_RUN_DIR:-/tmp/kshfx}
JAVA=${JAVA:-java}
OPENS="--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED"
H2_JAR=$HOME/.m2/repository/com/h2database/h2/2.2.224/h2-2.2.224.jar
mkdir -p "$RUN"

classpath() { # the resolved classpath of stubs/servers/<name>/pom.xml
  [ -s "$RUN/$1.cp" ] || mvn -q -f "$STUBS/servers/$1/pom.xml" dependency:build-classpath -Dmdep.outputFile="$RUN/$1.cp" >&2
  cat "$RUN/$1.cp"
}

running() { [ -f "$RUN/$1.pid" ] && kill -0 "$(cat "$RUN/$1.pid")" 2>/dev/null; }

launch() { # name, command...: runs the command in the background, logging to $RUN/<name>.log
  local name=$1; shift
  if running "$name"; then echo "$name already running"; return 1; fi
  nohup "$@" > "$RUN/$name.log" 2>&1 &
  echo $! > "$RUN/$name.pid"
}

wait_until() { # name, seconds, test command...
  local name=$1 seconds=$2; shift 2
  for _ in $(seq "$seconds"); do
    if "$@"; then echo "$name ready"; return 0; fi
    running "$name" || { echo "$name exited, see $RUN/$name.log" >&2; tail -20 "$RUN/$name.log" >&2; return 1; }
    sleep 1
  done
  echo "$name not ready after ${seconds}s, see $RUN/$name.log" >&2; return 1
}

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
hbase_ready() { grep -q "Master has completed initialization" "$RUN/hbase.log"; }
hive_registered() { # an ephemeral znode under /hiveserver2, from ZooKeeper's "dump" command
  exec 3<>/dev/tcp/127.0.0.1/2181 && printf dump >&3 && grep -q "/hiveserver2/serverUri" <&3
}

start_h2() {
  [ -f "$H2_JAR" ] || mvn -q dependency:get -Dartifact=com.h2database:h2:2.2.224 >&2
  local new=1
  [ -f "$RUN/h2/kshfx.mv.db" ] && new=0
  launch h2 "$JAVA" -cp "$H2_JAR" org.h2.tools.Server -tcp -tcpPort 9092 -ifNotExists -baseDir "$RUN/h2" || return 0
  wait_until h2 30 port_open 9092
  if [ $new = 1 ]; then
    "$JAVA" -cp "$H2_JAR" org.h2.tools.RunScript -url "jdbc:h2:tcp://localhost:9092/kshfx;MODE=Oracle" \
      -user kshfx -password kshfx -script "$ROOT/006_oracle/src/main/resources/kshfx-schema.sql"
    echo "h2 schema loaded"
  fi
}

start_hbase() {
  mkdir -p "$RUN/hbase"
  launch hbase "$JAVA" -Xmx1g --add-opens=java.base/java.nio=ALL-UNNAMED -Djava.net.preferIPv4Stack=true \
    -Dkshfx.run.dir="$RUN" -cp "$STUBS/servers/hbase:$(classpath hbase)" org.apache.hadoop.hbase.master.HMaster start || return 0
  wait_until hbase 120 hbase_ready
}

start_hive() {
  local opens="" p
  for p in java.lang java.lang.reflect java.lang.invoke java.io java.net java.nio java.util java.util.concurrent \
      java.util.concurrent.atomic java.util.regex java.text java.time java.math java.security \
      sun.nio.ch sun.nio.cs sun.security.action sun.util.calendar jdk.internal.misc jdk.internal.ref; do
    opens="$opens --add-opens java.base/$p=ALL-UNNAMED"
  done
  mkdir -p "$RUN/hive"
  # shellcheck disable=SC2086
  launch hive "$JAVA" -Xmx2g $opens --add-opens java.sql/java.sql=ALL-UNNAMED --add-exports java.base/sun.nio.ch=ALL-UNNAMED \
    -Djava.net.preferIPv4Stack=true -Dkshfx.run.dir="$RUN" -Dderby.system.home="$RUN/hive" \
    -cp "$STUBS/servers/hive:$(classpath hive)" org.apache.hive.service.server.HiveServer2 || return 0
  wait_until hive 180 hive_registered
}

start_neo4j() {
  local home=$RUN/neo4j cp
  cp=$(classpath neo4j)
  mkdir -p "$home/conf"
  cp "$STUBS/servers/neo4j/neo4j.conf" "$home/conf/neo4j.conf"
  if [ ! -e "$home/data/dbms/auth" ]; then
    # shellcheck disable=SC2086
    NEO4J_HOME=$home NEO4J_CONF=$home/conf "$JAVA" $OPENS -cp "$cp" org.neo4j.commandline.admin.AdminTool set-initial-password kshfx
  fi
  # shellcheck disable=SC2086
  launch neo4j "$JAVA" -Xmx1g $OPENS -cp "$cp" org.neo4j.server.CommunityEntryPoint --home-dir="$home" --config-dir="$home/conf" || return 0
  wait_until neo4j 120 port_open 7687
}

stop_one() {
  if running "$1"; then
    local pid; pid=$(cat "$RUN/$1.pid")
    kill "$pid"
    for _ in $(seq 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
    kill -9 "$pid" 2>/dev/null || true
    echo "$1 stopped"
  fi
  rm -f "$RUN/$1.pid"
}

stop_all() { "$0" stop; }

action=${1:-}; shift || true
names=${*:-h2 hbase hive neo4j}
[ "$action" = run ] && names="h2 hbase hive neo4j"
case $action in
  start) for n in $names; do "start_$n"; done ;;
  run) trap 'stop_all' EXIT; "$0" start; "$@" ;;
  stop) for n in $(echo "$names" | tr ' ' '\n' | tac); do stop_one "$n"; done ;;
  *) echo "usage: $0 start|stop [h2] [hbase] [hive] [neo4j] | run <command...>" >&2; exit 2 ;;
esac
