/*
 * Forwards a tapped grid image to the grid's click callback with the tag stored under
 * R.id.image_uri.
 */
package net.norlalin.keiko.lib;

import android.view.View;

import net.norlalin.keiko.R;

class GridItemClickListener implements View.OnClickListener
{
	final LazyImageGrid grid;
	
	GridItemClickListener (LazyImageGrid imageGrid)
	{
		grid = imageGrid;
	}
	
	@Override
	public void onClick (View v)
	{
		if (grid.clickListener != null) {
			grid.clickListener.onResult(v.getTag(R.id.image_uri));
		}
	}
}
