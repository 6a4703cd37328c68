/*
 * Simulates 1000 runs of fair coin tosses and prints the mean toss index at which a run stops.
 * Each run counts faces 0 and 1 in a fresh HashMap and stops at the first toss where either face
 * has come up twice. Every run appends its stopping index to one shared list, which is then
 * averaged.
 */
package ca.brabevel.www.tests;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class NbOfHeads {

   public NbOfHeads() {
   }

   /**
    * Every instance reports hash code 1; main never creates one.
    */
   static class Test {
      String name;

      public Test(String name) {
         this.name = name;
      }

      @Override
      public int hashCode() {
         return 1;
      }
   }

   public static void main(String[] args) {
      
      Random r = new Random();
      List<Integer> linkedlist = new LinkedList<Integer>();
      HashMap<Integer,Integer> map;
      Integer integer;
      int value;
      int nb = 1000;
      
      for (int j = 0; j < nb; j++) {
         map = new HashMap<Integer, Integer>();
         for (int i = 1; i <= 100; i++) {
            // nextInt(2) yields 0 or 1, one value for each face.
            value = r.nextInt(2);
            integer = map.get(value);
            if (integer != null) {
               map.put(value, integer + 1);
            } else {
               map.put(value, 1);
            }

            // With only two faces, a run stops at toss 2 or 3: for example, 0,0 stops at 2 and
            // 0,1,0 stops at 3, so the limit of 100 is never reached.
            if ((map.get(0) != null && map.get(0) == 2)) {
               linkedlist.add(i);
               break;
            } else if ((map.get(1) != null && map.get(1) == 2)) {
               linkedlist.add(i);
               break;
            }
         }
      }     
      float sum = 0.0f;
      for(Integer i : linkedlist) {
         sum += i;
      }
      System.out.println(sum / linkedlist.size());
      
      System.out.println(31);
   }
}
