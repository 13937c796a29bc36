-- A small TR database for a run against the stand-ins: the TR objects, the program's item data,
-- one import, de/para rows and pending 50001 and 50002 rows.
RUNSCRIPT FROM 'classpath:tr-schema.sql';
RUNSCRIPT FROM 'classpath:item-data.sql';

INSERT INTO io_schedule VALUES (10, 'NWT_CAT_PROD');
INSERT INTO io_importacoes_previstas VALUES (1001, 10, 'E');

INSERT INTO sfw_dp_grupo VALUES (1, 'NWT_ORG_API');
INSERT INTO sfw_dp_grupo VALUES (2, 'NWT_CONFIG');
INSERT INTO sfw_dp_valores VALUES (1, '11111111000111', 'KEY-A', 'C001', 'X', NULL);
INSERT INTO sfw_dp_valores VALUES (1, '22222222000122', 'KEY-B', 'C002', NULL, NULL);
INSERT INTO sfw_dp_valores VALUES (1, '33333333000133', NULL, 'C003', NULL, NULL);
INSERT INTO sfw_dp_valores VALUES (2, 'AGRUPA_ITENS', '9', NULL, NULL, 'N');

INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (1, 50001, 1);
INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (2, 50001, 4);
INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (3, 50001, 1);
INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (4, 50001, 2);
INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (5, 50002, 1);
INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (6, 50002, 1);
INSERT INTO oif_export (id_transacao, id_evento, status) VALUES (7, 50002, 4);

INSERT INTO nwt_item_create (id_transacao, cnpj, part_number, descricao, ncm, estabelecimento, id_produto)
    VALUES (1, '11111111000111', 'P-100', 'Parafuso M8', '73181500', 'EST-1', 'ERP-100');
INSERT INTO nwt_item_create (id_transacao, cnpj, part_number, descricao, ncm, estabelecimento, id_produto)
    VALUES (2, '22222222000122', 'P-200', 'Porca M8', '73181600', 'EST-2', 'ERP-200');
INSERT INTO nwt_item_create (id_transacao, cnpj, part_number, descricao, ncm, estabelecimento, id_produto)
    VALUES (3, '33333333000133', 'P-300', 'Arruela M8', '73182200', 'EST-3', 'ERP-300');
INSERT INTO nwt_item_create (id_transacao, cnpj, part_number, descricao, ncm, estabelecimento, id_produto)
    VALUES (4, '11111111000111', 'P-400', 'Já enviado', '73181500', 'EST-1', 'ERP-400');

INSERT INTO nwt_pucomex_retorno (id_transacao, cnpj, cnpjraiz, part_number, codigo, versao, situacao, data_envio)
    VALUES (5, '11111111000111', '11111111', 'P-100', 'COD-100', '1', 'ATIVADO', DATE '2026-12-01');
INSERT INTO nwt_pucomex_retorno (id_transacao, cnpj, cnpjraiz, part_number, codigo, versao, situacao, data_envio)
    VALUES (6, '22222222000122', '22222222', 'P-999', 'COD-999', '1', 'ATIVADO', DATE '2026-12-01');
INSERT INTO nwt_pucomex_retorno (id_transacao, cnpj, cnpjraiz, part_number, codigo, versao, situacao, data_envio)
    VALUES (7, '33333333000133', '33333333', 'P-300', 'COD-300', '1', 'ATIVADO', DATE '2026-12-01');
