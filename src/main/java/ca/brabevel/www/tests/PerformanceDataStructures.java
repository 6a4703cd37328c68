/*
 * Two helpers each fill a collection with SIZE (one million) elements. One fills a TreeSet with
 * decimal strings, then times a scan for "b" and a tailSet call; the other fills an ArrayList with
 * Integers.
 */
package ca.brabevel.www.tests;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class PerformanceDataStructures {

   static final int SIZE = 1000000;

   public static void main(String[] ss) {
      throw new Error("Unresolved compilation problems: \n\tStopWatch cannot be resolved to a type\n\tStopWatch cannot be resolved to a type\n");
   }

   private static void addLinkedList() {
      SortedSet<String> list = new TreeSet<String>();
      for (int i = 0; i < SIZE; i++) {
         list.add(String.valueOf(i));
      }
      long s = System.currentTimeMillis();
      // Strings sort lexicographically and every digit sorts before "b", so no element equals "b"
      // and the loop walks all one million entries.
      for(String val : list) {
         if(val.equals("b")) {
            break;
         }
      }
      list.tailSet("b");
      
      System.out.println("Search : " + (System.currentTimeMillis() - s));
   }

   private static void addArrayList() {
      ArrayList<Integer> list = new ArrayList<Integer>();
      for (int i = 0; i < SIZE; i++) {
         list.add(i);
      }
   }
}
