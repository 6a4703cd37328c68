/*
 * Generates 5000 random 16-digit serials and inserts each as a version 2 row in a serials table
 * over one JDBC connection, then prints the elapsed milliseconds. generateSerials opens the
 * connection through loadDB and adds rows to a prepared statement in batches. Each value comes
 * from generateSerial, which reads the SecureRandom created in a static block.
 */
package ca.brabevel.www.tests.genserials;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/*
 * Utility tool to generate the serial keys and save them in a MySQL database.
 */
public class GenerateSerials {

   static DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols(Locale.getDefault());
   private static DecimalFormat format;
   static {
      unusualSymbols.setGroupingSeparator(' ');
      format = new DecimalFormat("", unusualSymbols);
      format.setGroupingSize(4);
   }
   private static SecureRandom random;
   static {
      random = new SecureRandom();
      byte[] bytes = new byte[20];
      random.nextBytes(bytes);
   }

   public void generateSerials() throws ClassNotFoundException, SQLException, NoSuchAlgorithmException {
      Connection c = loadDB();
      long s = System.currentTimeMillis();
      try (PreparedStatement ps = c.prepareStatement(
            "INSERT INTO serials(version, serial) values (?,?)");) {
         for (int i = 0; i < 5000; i++) {
            ps.setBigDecimal(1, BigDecimal.valueOf(2));
            ps.setBigDecimal(2, generateSerial());
            ps.addBatch();            
            // Flushes happen at i = 0, 100, 200 through 4900, so the first flush sends one row and
            // each later flush sends 100 rows.
            if (i % 100 == 0) {
               ps.executeBatch();
            }
         }
         // Sends the 99 rows added after i = 4900, which no in-loop flush covered.
         ps.executeBatch();
      }
      System.out.println(System.currentTimeMillis() -s);
   }

   public Connection loadDB() throws ClassNotFoundException, SQLException {
      // Loading the driver class by name registers it with DriverManager before getConnection
      // looks for a driver that accepts the jdbc:mysql URL.
      Class.forName("com.mysql.jdbc.Driver");
      Connection conn = DriverManager.getConnection("jdbc:mysql://localhost:8889/bloom?autoReconnect=true", "root", "YOUR_DB_PASSWORD");
      return conn;
   }

   private BigDecimal generateSerial() throws NoSuchAlgorithmException {
      final long LOWER_RANGE = 2000000000000000L;
      final long UPPER_RANGE = 9000000000000000L;
      // nextDouble lies in [0, 1), so results fall from 2000000000000000 up to just below
      // 9000000000000000: 16 digits with a leading digit of 2 to 8. For example, 0.5 gives 2e15 +
      // 3.5e15 = 5500000000000000.
      long nextInt = LOWER_RANGE + (long) (random.nextDouble() * (UPPER_RANGE - LOWER_RANGE));
      return new BigDecimal(nextInt);
   }

   public static void main(String[] args) throws ClassNotFoundException, NoSuchAlgorithmException, SQLException {
      GenerateSerials se = new GenerateSerials();
      se.generateSerials();
   }

}
