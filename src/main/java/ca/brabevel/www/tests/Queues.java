package ca.brabevel.www.tests;

/**
 * Empty placeholder; main does nothing.
 */
public class Queues {

   public static void main(String[] args) {
   }
}
