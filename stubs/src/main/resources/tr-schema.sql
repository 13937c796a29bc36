-- Stand-in for the TR Oracle database's objects that the program reads and writes, on H2 in
-- Oracle mode (see oracle.jdbc.driver.OracleDriver and tr.stub.TrProcedimentos in this module).
CREATE TABLE oif_export (
    id_transacao   NUMBER PRIMARY KEY,
    id_evento      NUMBER,
    id_parceiro    NUMBER,
    tipo_transacao NUMBER,
    status         NUMBER,
    pk_number_01   NUMBER,
    pk_number_02   NUMBER,
    pk_vc2_01      VARCHAR2(100),
    cod_sistema    NUMBER,
    username       VARCHAR2(30)
);

CREATE TABLE io_schedule (
    id_schedule  NUMBER PRIMARY KEY,
    id_interface VARCHAR2(30)
);

CREATE TABLE io_importacoes_previstas (
    id_importacao NUMBER PRIMARY KEY,
    id_schedule   NUMBER REFERENCES io_schedule,
    status        VARCHAR2(1)
);

CREATE TABLE sfw_dp_grupo (
    id_grupo   NUMBER PRIMARY KEY,
    nome_grupo VARCHAR2(60)
);

CREATE TABLE sfw_dp_valores (
    id_grupo NUMBER REFERENCES sfw_dp_grupo,
    de_01    VARCHAR2(100),
    de_02    VARCHAR2(100),
    de_03    VARCHAR2(100),
    de_04    VARCHAR2(100),
    para     VARCHAR2(100)
);

CREATE SEQUENCE io_seq_historico_saida;

CREATE TABLE io_historico_interface_saida (
    id_historico  NUMBER PRIMARY KEY,
    id_importacao NUMBER,
    id_interface  VARCHAR2(30),
    chave1        VARCHAR2(250),
    chave2        VARCHAR2(250),
    chave3        VARCHAR2(250),
    chave4        VARCHAR2(250),
    chave5        VARCHAR2(250)
);

CREATE TABLE io_sucesso_erro (
    id_interface VARCHAR2(30),
    qtde_sucesso NUMBER,
    qtde_erro    NUMBER
);

CREATE ALIAS io_informa_sucesso_erro FOR "tr.stub.TrProcedimentos.informaSucessoErro";
