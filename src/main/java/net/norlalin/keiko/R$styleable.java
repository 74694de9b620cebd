/*
 * Holds styleable constants. The named ints are small positions numbered from 0 within each prefix
 * group, for example ShadowContainer 0 to 6 and the zxing camera preview 0 to 3, next to six int
 * arrays that are built when the class loads.
 */
package net.norlalin.keiko;

public final class R$styleable
{
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    public static final int GifView_freezesAnimation = 0;
    public static final int ShadowContainer_containerCornerRadius = 0;
    public static final int ShadowContainer_containerDeltaLength = 1;
    public static final int ShadowContainer_containerShadowColor = 2;
    public static final int ShadowContainer_containerShadowRadius = 3;
    public static final int ShadowContainer_deltaX = 4;
    public static final int ShadowContainer_deltaY = 5;
    public static final int ShadowContainer_enable = 6;
    /**
     * These final arrays get their values in the static block on first class initialization, with
     * 4, 4, 1, 1, 7 and 2 entries in declaration order.
     */
    public static final int[] fourDrawableIdsD;
    public static final int[] fourDrawableIdsE;
    public static final int[] oneDrawableId;
    public static final int[] oneDrawableIdF;
    public static final int[] sevenDrawableIds;
    public static final int[] twoDrawableIds;
    public static final int zxing_camera_preview_zxing_framing_rect_height = 0;
    public static final int zxing_camera_preview_zxing_framing_rect_width = 1;
    public static final int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
    public static final int zxing_camera_preview_zxing_use_texture_view = 3;
    public static final int zxing_finder_zxing_possible_result_points = 0;
    public static final int zxing_finder_zxing_result_view = 1;
    public static final int zxing_finder_zxing_viewfinder_laser = 2;
    public static final int zxing_finder_zxing_viewfinder_mask = 3;
    public static final int zxing_view_zxing_scanner_layout = 0;
    
    static {
        twoDrawableIds = new int[] { 2130837512, 2130837513 };
        oneDrawableId = new int[] { 2130837511 };
        sevenDrawableIds = new int[] { 2130837504, 2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510 };
        fourDrawableIdsD = new int[] { 2130837514, 2130837515, 2130837517, 2130837520 };
        fourDrawableIdsE = new int[] { 2130837516, 2130837518, 2130837521, 2130837522 };
        oneDrawableIdF = new int[] { 2130837519 };
    }
}
