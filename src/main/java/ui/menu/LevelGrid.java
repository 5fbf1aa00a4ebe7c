/*
 * Lays out one LevelItem row per level in a single vertical column, placing each row at its index
 * times the row height. The column reports itself as one container, as wide as one row and as tall
 * as all rows. Each frame, update and drawSelf touch only the rows whose span overlaps the
 * viewport after adding the grid's own y, which is the value scrolling moves. indexAt and contains
 * map a touch to a row, isLocked and getLevels read the shared LevelData, and reload refreshes
 * that data and then every row's display.
 */
package ui.menu;

import entity.Container;
import geometry.Size;
import level.LevelData;
import level.LevelInfo;
import resource.Assets;
import text.FontSet;
import texture.Texture;
import view.Viewport;

import javax.microedition.khronos.opengles.GL10;

public final class LevelGrid extends Container {

	private final Viewport viewport;
	private final LevelData levels;
	private final LevelItem[] items;
	private final float itemWidth;
	private final float itemHeight;
	private final float totalHeight;

	public LevelGrid(final FontSet font, final Viewport viewport, final LevelData data) {
		super(0f, 0f);
		this.viewport = viewport;
		setOrigin(0f, 0f);
		levels = data;
		final Texture backgroundTexture = Assets.instance.texture(110);
		final Size backgroundSize = Assets.instance.size(backgroundTexture.width(), backgroundTexture.height());
		// One row per level; itemWidth and itemHeight below are read from items[0], so LevelData
		// must report at least one level.
		items = new LevelItem[levels.getCount()];
		for(int i = 0; i < items.length; i++) {
			final LevelInfo info = levels.getLevel(i);
			items[i] = new LevelItem(0f, 0f, backgroundTexture, backgroundSize, font, i + 1, info);
			// Every row uses the same background texture and so has the same height; row i sits at
			// y = i * height inside the grid.
			items[i].setPosition(0f, i * items[i].getScaledHeight());
		}
		itemWidth = items[0].getScaledWidth();
		itemHeight = items[0].getScaledHeight();
		totalHeight = itemHeight * items.length;
	}

	public final float getItemHeight() {
		return itemHeight;
	}

	@Override
	public final float[] getBounds() {
		return null;
	}

	@Override
	protected final void update(final float time) {
		super.update(time);
		final float top = getY();
		LevelItem item;
		for(int i = 0; i < items.length; i++) {
			item = items[i];
			if(item != null) {
				// Visibility test, worked through: with rows 100 tall and grid y -250, row 2 spans
				// -50..50 on screen and is advanced, while row 0 spans -250..-150 and is skipped.
				// The upper bound uses the stored viewport's height.
				if(item.getY() + top + itemHeight >= 0f && item.getY() + top < viewport.getHeight()) {
					item.advance(time);
				}
			}
		}
	}

	public final void setItemAction(final int index, final Runnable action) {
		// Starts the row's flash; the action runs half a second later through LevelItemAction.
		items[index].playUnlock(action);
	}

	@Override
	protected final void drawSelf(final GL10 gl, final Viewport view) {
		beginDraw(gl);
		// Rows are drawn inside the grid's transform, so each row's stored y is relative to the
		// grid and not to the screen.
		gl.glPushMatrix();
		transform(gl);
		final float top = getY();
		LevelItem item;
		for(int i = 0; i < items.length; i++) {
			item = items[i];
			if(item != null) {
				if(item.getY() + top + itemHeight >= 0f && item.getY() + top < viewport.getHeight()) {
					item.draw(gl, view);
				}
			}
		}
		gl.glPopMatrix();
	}

	@Override
	protected final void endDraw(final GL10 gl) {
		// Do nothing
	}

	@Override
	protected final void drawOverlay(final GL10 gl, final Viewport view) {
		// Do nothing
	}

	@Override
	public final float[] getRegion(final float x, final float y) {
		return null;
	}

	@Override
	public final float getHeight() {
		return totalHeight;
	}

	@Override
	public final float getWidth() {
		return itemWidth;
	}

	@Override
	protected final boolean isClipped(final Viewport view) {
		return false;
	}

	@Override
	public final boolean contains(final float x, final float y) {
		return x >= getX() && x < getX() + itemWidth && y >= getY() && y < getY() + totalHeight;
	}
	
	public final int indexAt(final float y) {
		// Truncates toward zero: with rows 100 tall and grid y -250, y 130 gives (130 + 250) / 100
		// = 3. Nothing is clamped, but any y that passes contains yields 0 to count - 1.
		return (int)((y - getY()) / itemHeight);
	}
	
	public final boolean isLocked(final int index) {
		return levels.getLevel(index).isLocked();
	}
	
	public final void reload() {
		// Data is reloaded first so the rows, refreshed afterwards, show the new values.
		levels.reload();
		for(int i = 0; i < items.length; i++) {
			items[i].refresh();
		}
	}

	public final LevelData getLevels() {
		return levels;
	}
}
