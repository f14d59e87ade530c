package calrira.graphics;

/**
 * A rectangle composed only of integer coordinates.
 */
public class IntRect {
    /**
     * Fields are public and unchecked, so left ≤ right and top ≤ bottom are not enforced.
     */
    public int left, top, right, bottom;

    public IntRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

}
