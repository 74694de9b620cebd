/*
 * Filters scroll callbacks before they reach LazyImageGrid.layoutItems; with 3000px of content in
 * a 1000px view, only scrollY from 0 to 2000 passes.
 */
package net.norlalin.keiko.lib;

// Lays out the grid only while the scroll position is inside the content bounds
class BoundedScrollListener implements BoundsListener
{
	final LazyImageGrid grid;
	
	BoundedScrollListener (LazyImageGrid imageGrid)
	{
		grid = imageGrid;
	}
	
	@Override
	public void onBoundsChanged (int scrollX, int scrollY, int oldScrollX, int oldScrollY)
	{
		if (scrollY < 0 || scrollY > grid.scrollView.getChildAt(0).getMeasuredHeight() - grid.scrollView.getHeight()) {
			return;
		}
		
		grid.layoutItems(scrollX, scrollY, oldScrollX, oldScrollY);
	}
}
