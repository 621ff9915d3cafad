/*
 * Runs parameterised SQL queries through one shared JdbcService, binding each argument with its
 * JDBC type code; main prints the label names read from B_TITAN_LABEL.
 */
package com.draridex.kshfx.titan.schema.db.oracle;

import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.titan.schema.db.oracle.model.BTitanLabel;

import java.sql.Types;
import java.util.List;

public class OJdbcUtil {

    /**
     * Created once when the class loads and shared by every static helper in this class.
     */
    private static JdbcService<BTitanLabel> jdbc = new Framework().jdbcService();

    public static List queryForList(final String querySql, final Integer parameter) {
        // The value array and the type array line up by index, so Types.INTEGER describes
        // parameter.
        return jdbc.queryForList(querySql,
                new Object[]{parameter},
                new int[]{Types.INTEGER});
    }

    public static List queryForList(final String querySql, final String parameter) {
        return jdbc.queryForList(querySql,
                new Object[]{parameter},
                new int[]{Types.VARCHAR});

    }

    public static List queryForList(final String querySql, final String parameter01, final String parameter02) {

        // Arguments bind in order: parameter01 fills the first placeholder and parameter02 the
        // second, both as VARCHAR.
        return jdbc.queryForList(querySql,
                new Object[]{parameter01, parameter02},
                new int[]{Types.VARCHAR, Types.VARCHAR});

    }

    public static void main(final String[] args) {

        final String sql = "SELECT * FROM B_TITAN_LABEL";
        final BTitanLabel bTitanLabel = new BTitanLabel();
        final List<BTitanLabel> bTitanLabels = jdbc.queryForListObject(sql, bTitanLabel);

        for (final BTitanLabel titanLabel : bTitanLabels) {
            System.out.println(titanLabel.getLabelName());
        }
    }
}
