/*
 * Builds small json-simple JSONObjects with string values and prints them; neither test asserts
 * anything, so each passes unless put or printing throws.
 */
package ca.brabevel.www.tests;

import junit.framework.TestCase;

import org.json.simple.JSONObject;

public class JSONTest extends TestCase {

   public JSONTest() {
   }

   
   public void testJSONWriteSelf() {

      JSONObject json = new JSONObject();      
      json.put("value", "SELF");
      System.out.println(json);

   }
   
   public void testJSONWrite() {

      JSONObject json = new JSONObject();
      json.put("value", "CUSTOM");
      json.put("friends", "SOME_FRIENDS");
      // The digits are put as a String, so the printed JSON shows them quoted.
      json.put("allow", "123456");
      System.out.println(json);

   }
}
