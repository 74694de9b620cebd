/*
 * Runs one layoutItems pass at the scroll view's current offset, passing zero for both old
 * offsets.
 */
package net.norlalin.keiko.lib;

class GridInitialLayoutTask implements Runnable
{
	final LazyImageGrid grid;
	
	GridInitialLayoutTask (LazyImageGrid imageGrid)
	{
		grid = imageGrid;
	}
	
	@Override
	public void run ()
	{
		grid.layoutItems(
			grid.scrollView.getScrollX(),
			grid.scrollView.getScrollY(),
			0,
			0
		);
	}
}
