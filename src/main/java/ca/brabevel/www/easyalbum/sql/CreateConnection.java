package ca.brabevel.www.easyalbum.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The connection to the photo database (table photo, see photo.sql beside this class), a MySQL or
 * MariaDB server. Its URL, user and password are the system properties easyalbum.db.url,
 * easyalbum.db.user and easyalbum.db.password; by default the local database easyalbum.
 */
public class CreateConnection {

	/**
	 * The properties are read once, when the class loads, so they must be set before the class is
	 * first used.
	 */
	private static final String URL = System.getProperty("easyalbum.db.url",
		"jdbc:mysql://localhost:3306/easyalbum?permitMysqlScheme");
	private static final String USER = System.getProperty("easyalbum.db.user", "easyalbum");
	private static final String PASSWORD = System.getProperty("easyalbum.db.password", "easyalbum");

	private static Connection connection;

	/**
	 * Opens the connection unless one is already open.
	 *
	 * @return 1 when connected, 0 when the database cannot be reached (the cause is printed)
	 */
	public static synchronized int Connect() {
		try {
			// An open connection is reused, so every caller shares one Connection; a closed one is
			// replaced.
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(URL, USER, PASSWORD);
			}
			// This is also 1 when the connection was already open.
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * @return the connection opened by Connect, or null before it succeeds
	 */
	public static synchronized Connection getConnection() {
		return connection;
	}
}
