CREATE TABLE IF NOT EXISTS produto_grade (_id INTEGER PRIMARY KEY, codigo TEXT, descricao TEXT);
CREATE TABLE IF NOT EXISTS produto_grade_item (_id INTEGER PRIMARY KEY, fk_produto_grade INTEGER, fk_produto INTEGER);
