/*
 * Receives one callback per D-pad arrow pressed on a selected customKeyListenerView.
 */
package smart10.co.in;

public interface DirectionListener {
    public void moveLeft();
    public void moveRight();
    public void moveUp();
    public void moveDown();
}
