-- import type 0203: user node (00), flight node (01) and the relationship between them (02)
DELETE FROM B_BIMP_TITLE WHERE TYPE_ID = 'P0203';
DELETE FROM B_BIMP_PZXXB WHERE SYSTEMID = 'P0203';
INSERT INTO B_BIMP_PZXXB (SYSTEMID, TYPE, SOURCE_TABLE) VALUES ('P0203', '0203', 'T_FLIGHT');
INSERT INTO B_BIMP_TITLE (SYSTEMID, TYPE_ID, T_TYPE, TITLE_VALUE, SORT_NUM, GLZD_TYPE, GLZD_BZ, GLZD_NAME, GLZD_ISDATE, GLZD_ISTIME) VALUES
 ('T0203_00_0', 'P0203', '00', 'label', 0, 1, 'User', 'USER_NAME', '0', '0'),
 ('T0203_00_1', 'P0203', '00', 'zjhm', 1, 0, 'ZJHM', 'ZJHM_NAME', '0', '0'),
 ('T0203_00_2', 'P0203', '00', 'name', 2, 0, 'XM', 'XM_NAME', '0', '0'),
 ('T0203_01_0', 'P0203', '01', 'label', 0, 1, 'Flight', 'FLIGHT_NAME', '0', '0'),
 ('T0203_01_1', 'P0203', '01', 'flightId:string', 1, 0, 'HBH|HBRQ', 'HBH', '0|1', '0|1'),
 ('T0203_01_2', 'P0203', '01', 'qfsj:string', 2, 0, 'SFSJ', 'SFSJ', '1', '1'),
 ('T0203_02_0', 'P0203', '02', 'zjhm:start', 0, 1, 'ZJHM', 'ZJHM', '0', '0'),
 ('T0203_02_1', 'P0203', '02', 'flightId:end', 1, 0, 'HBH', 'HBH', '0', '0'),
 ('T0203_02_2', 'P0203', '02', 'cc:string', 2, 0, 'TAKE:type', 'TAKE:type', '0', '0'),
 ('T0203_02_3', 'P0203', '02', 'gxsj:string', 3, 0, 'GXSJ', 'GXSJ', '1', '1');
