CREATE TABLE change (_id INTEGER PRIMARY KEY AUTOINCREMENT, table_name TEXT, pk_value INTEGER, pk_master_value INTEGER);
CREATE TABLE parametros (chave TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE parametros_dispositivo (chave TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE configuracao_mobile (_id INTEGER, chave TEXT, valor TEXT, PRIMARY KEY (_id, chave));
CREATE TABLE usuario (_id INTEGER PRIMARY KEY, nome TEXT, login TEXT, senha TEXT, fk_funcionario INTEGER);
CREATE TABLE usuario_permissao (_id INTEGER PRIMARY KEY AUTOINCREMENT, fk_usuario INTEGER, modulo TEXT);
CREATE TABLE IF NOT EXISTS pedido (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  nro_ficha TEXT,
  nro_pedido TEXT,
  seu_numero INTEGER,
  codigo_integracao INTEGER,
  data_emissao TEXT,
  data_cancelamento TEXT,
  motivo_cancelamento TEXT,
  status INTEGER,
  processo_situacao INTEGER,
  situacao INTEGER,
  origem INTEGER,
  entrega_status INTEGER,
  controle_itens INTEGER,
  fk_sys_usuario INTEGER,
  fk_sys_ultimo_usuario_edicao INTEGER,
  fk_empresa INTEGER,
  fk_cadastro INTEGER,
  fk_transportadora INTEGER,
  fk_tabela_preco INTEGER,
  fk_tipo_pedido INTEGER,
  fk_vendedor INTEGER,
  fk_vendedor_externo INTEGER,
  total REAL
);

CREATE TABLE IF NOT EXISTS pedido_item (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_pedido INTEGER,
  fk_produto INTEGER,
  sequencia INTEGER,
  quantidade REAL,
  valor_unitario REAL,
  desconto REAL,
  total REAL,
  fk_tabela_preco INTEGER,
  codigo_integracao INTEGER
);

CREATE TABLE IF NOT EXISTS pedido_desconto_venda (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_produto INTEGER,
  quantidade_minima REAL,
  percentual REAL
);

CREATE TABLE IF NOT EXISTS cadastro (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  cnpj_cpf TEXT,
  e_mail TEXT,
  fisica_juridica INTEGER,
  fk_transportadora INTEGER,
  fk_tabela_preco INTEGER
);

CREATE TABLE IF NOT EXISTS cadastro_endereco (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_cadastro INTEGER,
  cep TEXT,
  endereco TEXT,
  numero TEXT,
  bairro TEXT,
  cidade TEXT,
  uf TEXT
);

CREATE TABLE IF NOT EXISTS cadastro_grupo_venda_item (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_cadastro INTEGER
);

CREATE TABLE IF NOT EXISTS vendedor (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  fantasia TEXT,
  tipo INTEGER
);

CREATE TABLE IF NOT EXISTS tabela_preco (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  descricao TEXT
);

CREATE TABLE IF NOT EXISTS produto (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  descricao TEXT,
  referencia TEXT,
  estoque REAL
);

CREATE TABLE IF NOT EXISTS produto_preco (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_produto INTEGER,
  fk_tabela_preco INTEGER,
  valor REAL,
  lucro REAL
);

CREATE TABLE IF NOT EXISTS produto_codigo_barra (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_produto INTEGER,
  codigo_barra TEXT
);

CREATE TABLE IF NOT EXISTS produto_codigo_caixa (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_produto INTEGER,
  codigo_barra TEXT,
  fk_produto_codigo_barra INTEGER,
  operacao INTEGER,
  fator_conversao REAL
);

CREATE TABLE IF NOT EXISTS produto_imagem (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_produto INTEGER,
  foto_low BLOB,
  path TEXT
);

CREATE TABLE IF NOT EXISTS produto_kit (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  fk_produto INTEGER
);
CREATE TABLE IF NOT EXISTS produto_grade (_id INTEGER PRIMARY KEY, codigo TEXT);
CREATE TABLE IF NOT EXISTS produto_grade_item (_id INTEGER PRIMARY KEY, fk_produto_grade INTEGER, fk_produto INTEGER);
CREATE TABLE IF NOT EXISTS caixa (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  data_abertura TEXT,
  aberto INTEGER
);
