/*
 * Holds two parallel tables of artwork drawable ids, plain and s-suffixed, plus two static
 * selection indices starting at -1.
 */
package com.milero.mipuzzle1;

public class Arts {
    public static final int[] ids = {R.drawable.art1,R.drawable.art2,R.drawable.art3,R.drawable.art4,};
    public static final int[] sids = {R.drawable.art1s,R.drawable.art2s,R.drawable.art3s,R.drawable.art4s,};
    public static int selectedArts = -1;
    public static int selectedArtsS = -1;
}
