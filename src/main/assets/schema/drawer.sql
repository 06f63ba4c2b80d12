CREATE TABLE IF NOT EXISTS caixa (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  data_abertura TEXT,
  data_fechamento TEXT,
  aberto INTEGER
);
