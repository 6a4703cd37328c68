package ca.brabevel.www.bloom.gui.pref;

/**
 * A resize algorithm with its display label, as listed in the photo preferences. The id stored in
 * the properties is the constant name of the algorithm, e.g. "MULTI_STEP".
 */
public class Algorithm {
  private String label;
  private Alg alg;

  public enum Alg {
    ONE_STEP, MULTI_STEP;

    /**
     * Returns null for a null or unknown name.
     */
    public static Alg getByName(String name) {
      for (Alg alg : values()) {
        // The match is case-sensitive, so "multi_step" returns null.
        if (alg.name().equals(name)) {
          return alg;
        }
      }
      return null;
    }
  }

  public Algorithm(String label, Alg alg) {
    this.label = label;
    this.alg = alg;
  }

  /**
   * The multi-step resize (scaling down by halves) gives the better quality.
   */
  public static boolean isHighQuality(Alg alg) {
    return alg == Alg.MULTI_STEP;
  }

  public String getId() {
    // A null id maps back to a null Alg through getByName.
    return alg == null ? null : alg.name();
  }

  public Alg getAlg() {
    return alg;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * Equality checks the algorithm only, so an entry made with any label selects the listed one.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Algorithm))
      return false;
    return alg == ((Algorithm) obj).alg;
  }

  @Override
  public int hashCode() {
    // Matches equals: instances with the same algorithm hash alike, and a null algorithm hashes to
    // 0.
    return alg == null ? 0 : alg.hashCode();
  }
}
