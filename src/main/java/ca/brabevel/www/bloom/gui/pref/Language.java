/*
 * Holds a language code with its display name, sorting by the display name and testing equality by
 * the code.
 */
package ca.brabevel.www.bloom.gui.pref;

public class Language implements Comparable<Language> {
  private String code;
  private String disp;

  public Language(String code, String disp) {
    this.code = code;
    this.disp = disp;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDisp() {
    return disp;
  }

  public void setDisp(String disp) {
    this.disp = disp;
  }

  public int compareTo(Language o) {
    // Ordering by display name means a sorted list appears alphabetical to the user, while equals
    // below looks only at the code.
    return disp.compareTo(o.disp);
  }

  @Override
  public String toString() {
    // Returning the display name lets list and combo widgets show it directly.
    return disp;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null)
      return false;
    return code.equals(((Language) obj).code);
  }


}
