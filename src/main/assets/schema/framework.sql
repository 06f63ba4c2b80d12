CREATE TABLE change (_id INTEGER PRIMARY KEY AUTOINCREMENT, table_name TEXT, pk_value INTEGER, pk_master_value INTEGER);
CREATE TABLE parametros (chave TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE parametros_dispositivo (chave TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE configuracao_mobile (_id INTEGER, chave TEXT, valor TEXT, PRIMARY KEY (_id, chave));
CREATE TABLE usuario (_id INTEGER PRIMARY KEY, nome TEXT, login TEXT, senha TEXT, email TEXT, fk_funcionario INTEGER);
CREATE TABLE usuario_permissao (_id INTEGER PRIMARY KEY AUTOINCREMENT, fk_usuario INTEGER, modulo TEXT);
