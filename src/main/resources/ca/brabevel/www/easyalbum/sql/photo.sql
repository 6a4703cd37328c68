-- The photo table of EasyAlbum's photo database: control.GetExif fills it from the IPTC
-- Headline (title) and Caption/Abstract (description) of each JPEG, control.MyPhoto searches
-- the descriptions. The column order matters: MyPhoto reads "select *" by position.
-- Load it with: mysql -u easyalbum -p easyalbum < photo.sql
CREATE TABLE IF NOT EXISTS photo (
  id INT NOT NULL,
  title VARCHAR(256),
  path VARCHAR(1024) NOT NULL,
  description TEXT,
  KEY (id)
) DEFAULT CHARSET=utf8mb4;
