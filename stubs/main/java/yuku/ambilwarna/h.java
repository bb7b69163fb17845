/*
 * Stand-in for the AmbilWarna colour picker's listener (com.github.yukuku:ambilwarna, not served):
 * a(colour) is called when the user presses OK.
 */
package yuku.ambilwarna;

public interface h {
    void a(int color);
}
