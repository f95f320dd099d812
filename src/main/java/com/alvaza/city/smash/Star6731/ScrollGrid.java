/*
 * Lays out a list of items as a touch-scrollable grid and maps taps back to item indices. layout
 * picks one of four modes: 0 is a single horizontal strip and 1 a single vertical strip, both
 * scrolled cell by cell, while 2 and 3 place whole pages side by side horizontally or stacked
 * vertically. visibleItems() gives the rectangles to draw at the current scroll offset. For one
 * touch, onPress must come first, since it sets pressed and the start point that onDrag and pick
 * compare against; onDrag moves scrollX/scrollY freely, and pick snaps the offset to a cell or
 * page and returns the tapped index or -1. The viewport array (x, y, w, h) bounds presses and
 * gives the page offset in modes 2 and 3.
 */
package com.alvaza.city.smash.Star6731;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ScrollGrid 
{
	private int cellWidth;
	
	public short[] viewport;

	private int cellHeight;

	private int itemWidth;

	private int itemHeight;
	
	public int layout;
	
	/**
	 * Slot within the visible cells or current page, set by pick; added to firstIndex and page *
	 * pageSize to give the selected item.
	 */
	private int baseIndex; // 基索引 用于确定选中项
	
	public int pageCount; // 总共页数
	
	public int page; // 当前页码
	
	private int itemCount; // 总共多少个斑点
	
	/**
	 * Index of the first item at the start of the strip in modes 0 and 1; only modes 0 and 1
	 * change it.
	 */
	private int firstIndex; // 第一个斑点
	
	private int pageSize; // 一行或一列最多显示多少个斑点
	
	private int remainderCount; // 最后一页多少个斑点
	
	private int columns; // 一列显示多少个斑点
	
	private int rows; // 一行显示多少个斑点
	
	private Image[] sprites;
	
	private int originX;
	
	private int originY;
	
	public String[] labels;
	
	private int downX;
	
	private int downY;
	
	/**
	 * Pixel offset added to x in visibleItems; after a snap it is a whole number of cells, e.g.
	 * -120 with cellWidth 60 means two items are scrolled off to the left.
	 */
	private int scrollX;
	
	private int scrollY;
	
	private boolean pressed;

	private int delta;

	private int lastX;

	private int lastY;
	
	private ScrollGrid()
	{
		cellWidth = 60;
		cellHeight = 60;
		itemWidth = 60;
		itemHeight = 60;
		pageCount = 1;
		page = 0;
		sprites = null;
		labels = null;
		
		pressed = false;
	}
	
	/**
	 * Builds a grid with base and first index at zero; viewport is kept by reference, so later
	 * changes to the array affect hit tests and paging.
	 */
	public static ScrollGrid create(int layout, short[] viewport, int itemCount, int columns, int rows)
	{
		ScrollGrid grid = new ScrollGrid();
		grid.setLayout(layout);
		grid.baseIndex = 0;
		grid.firstIndex = 0;
		
		// 获取斑点图标的位置和大小
		grid.setViewport(viewport);
		grid.itemCount = itemCount;
		grid.computeGrid(columns, rows);
		return grid;
	}
	
	private void computeGrid(int columns, int rows)
	{
		page = 0;
		this.columns = columns;
		this.rows = rows;
		
		// 计算最大页码
		pageSize = this.rows * this.columns;
		// Modes 0 and 1 fold the grid into one line of pageSize cells and keep pageCount 1; modes
		// 2 and 3 round pages up, e.g. 23 items at 4 x 3 per page give pageCount 2 and
		// remainderCount 11, while 24 items give remainderCount 0.
		switch (layout)
		{
			case 0:
				this.columns = 1;
				this.rows = pageSize;
				break;
			case 1:
				this.columns = pageSize;
				this.rows = 1;
				break;
			case 2:
			case 3:
				pageCount = itemCount / pageSize;
				pageCount = (itemCount % pageSize) == 0 ? pageCount : pageCount + 1;
				remainderCount = itemCount % pageSize;
				break;
			default:
				break;
		}
	}
	
	public int getBaseIndex()
	{
		return baseIndex;
	}
	
	public void setLayout(int layout)
	{
		this.layout = layout;
	}
	
	public void setOrigin(int x, int y)
	{
		originX = x;
		originY = y;
	}
	
	public void setViewport(short[] data)
	{
		this.viewport = data;
	}
	
	public int getSelectedIndex() 
	{
		// E.g. page 1 with pageSize 12 and baseIndex 3 gives 15; pick only changes page in modes 2
		// and 3, so modes 0 and 1 usually give firstIndex + baseIndex.
		return page * pageSize + firstIndex + baseIndex;
	}
	
	public void setBaseIndex(int baseIndex)
	{
		this.baseIndex = baseIndex;
	}
	
	public void setCellSize(int cellWidth, int cellHeight)
	{
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}
	
	public Vector visibleItems()
	{
		// Each entry is int[]{x, y, width, height, itemIndex}.
		Vector items = new Vector();
  		switch (layout)
  		{
  		// The strip runs from two cells before firstIndex to two past the visible ones, capped at
  		// 0 and itemCount, so cells sliding in during a drag are already drawn; e.g. firstIndex 5
  		// and pageSize 4 give items 3 to 10.
  		case 0:
			// 一行
  			for (int i = (firstIndex - 2 < 0) ? (firstIndex - 1 < 0 ? 0 : firstIndex - 1) : firstIndex - 2; i < firstIndex + pageSize + 2 && i < itemCount; i++)
  			{
  				items.addElement(new int[] {originX + (cellWidth * i) + scrollX, originY, itemWidth, itemHeight, i});
  			}
			break;
		// Same as mode 0 on the vertical axis, with a margin of one cell on each side.
		case 1:
			// 一列
  			for (int i = (firstIndex - 1 < 0) ? 0 : firstIndex - 1; i < firstIndex + pageSize + 1 && i < itemCount; i++)
  			{
  				items.addElement(new int[] {originX, originY + (cellHeight * i) + scrollY, itemWidth, itemHeight, i});
  			}
			break;
		case 2:
			// 多行
  			for (int i = (page - 1 < 0) ? 0 : page - 1; i <= page + 1 && i < pageCount; i++)
  			{
	  			for (int j = 0; j < pageSize && pageSize * i + j < itemCount; j++)
	  			{
	  				items.addElement(new int[] 
  				{
	  					originX + (viewport[2] * i) + (j % rows) * cellWidth + scrollX, originY + (j / rows) * cellHeight, 
	  					itemWidth, itemHeight, 
	  					pageSize * i + j
  				});
	  			}
  			}
			break;
		// Same as mode 2, but pages are stacked one viewport height apart and scroll vertically.
		case 3:
				for (int i = (page - 1 < 0) ? 0 : page - 1; i <= page + 1 && i < pageCount; i++)
	  			{
		  			for (int j = 0; j < pageSize && pageSize * i + j < itemCount; j++)
		  			{
		  				items.addElement(new int[] 
	  				{
		  					originX + (j % rows) * cellWidth, originY + (viewport[3] * i) + (j / rows) * cellHeight + scrollY, 
		  					itemWidth, itemHeight, 
		  					pageSize * i + j
	  				});
		  			}
	  			}
			break;
  		}
  		return items;
	}
	
	public void setItemSize(int w, int h)
	{
		itemWidth = w;
		itemHeight = h;
	}
	
	/**
	 * A press outside the viewport rectangle (x, y, w, h) leaves pressed false, so later drags and
	 * picks are ignored.
	 */
	public void onPress(int x, int y)
	{
		pressed = true;
		if(!GraphicsUtil.containsPoint(x, y, viewport))
		{
			pressed = false;
		}
		downX = x;
		downY = y;
		lastX = x;
		lastY = y;
	}
	
	public void onDrag(int x, int y)
	{
		if(pressed)
		{
			switch (layout)
	  		{
	  		// A drag of 10 px or less from the press point, or a list that fits in one page, does
	  		// not scroll.
	  		case 0:
				// 一行
				if(Math.abs(x - downX) > 10)
	  			{
					if(itemCount > pageSize)
					{
						delta = x - lastX;
						lastX = x;
						scrollX += delta;
						// scrollX may overshoot by half a viewport width at either end; e.g. 10
						// items, pageSize 4, cellWidth 60 and width 240 allow -480 to 120.
						if(scrollX > viewport[2] / 2)
	  		  			{
	  		  				scrollX = viewport[2] / 2;
	  		  			}
	  		  			if(scrollX < (((itemCount - pageSize) * (cellWidth)) * -1) - viewport[2] / 2)
	  		  			{
	  		  				scrollX = (((itemCount - pageSize) * (cellWidth)) * -1) - viewport[2] / 2;
	  		  			}
		  				// Division truncates toward zero; a leftward drag counts one more item as
		  				// scrolled off, then the negative count becomes firstIndex and any
		  				// positive offset gives 0, e.g. scrollX -130 gives -2, then -3 when
		  				// dragging left, so firstIndex 3.
		  				firstIndex = scrollX / cellWidth;
		  				if(x < downX)
		  				{
		  					firstIndex--;
		  					if(firstIndex <= (itemCount - pageSize) * -1)
		  					{
		  						firstIndex = (itemCount - pageSize) * -1;
		  					}
		  				}
		  				firstIndex = firstIndex <= 0 ? Math.abs(firstIndex) : 0;
					}
	  			}
				break;
			case 1:
				// 一列
      			if(Math.abs(y - downY) > 10)
	  			{
					if(itemCount > pageSize)
					{
						delta = y - lastY;
						lastY = y;
						scrollY += delta;
	  		  			if(scrollY > viewport[3] / 2)
	  		  			{
	  		  				scrollY = viewport[3] / 2;
	  		  			}
	  		  			if(scrollY < (((itemCount - pageSize) * (cellHeight)) * -1) - viewport[3] / 2)
	  		  			{
	  		  				scrollY = (((itemCount - pageSize) * (cellHeight)) * -1) - viewport[3] / 2;
	  		  			}
		  				// Unlike mode 0 there is no extra step for drag direction here.
		  				firstIndex = scrollY / cellHeight;
		  				firstIndex = firstIndex <= 0 ? Math.abs(firstIndex) : 0;
					}
	  			}
				break;
			case 2:
				// 多行
      			if(Math.abs(x - downX) > 10)
	  			{
					if(itemCount > pageSize)
					{
						delta = x - lastX;
						lastX = x;
						scrollX += delta;
	  		  			// The range is set in pages: from half a width before the first page to
	  		  			// half a width past the last page's offset, -(pageCount - 1) * width.
	  		  			if(scrollX > viewport[2] / 2)
	  		  			{
	  		  				scrollX = viewport[2] / 2;
	  		  			}
	  		  			if(scrollX < (((pageCount - 1) * (viewport[2])) * -1) - viewport[2] / 2)
	  		  			{
	  		  				scrollX = (((pageCount - 1) * (viewport[2])) * -1) - viewport[2] / 2;
	  		  			}
					}
	  			}
				break;
			case 3:
				// 多列
      			if(Math.abs(y - downY) > 10)
	  			{
					if(itemCount > pageSize)
					{
						delta = y - lastY;
						lastY = y;
						scrollY += delta;
	  		  			if(scrollY > viewport[3] / 2)
	  		  			{
	  		  				scrollY = viewport[3] / 2;
	  		  			}
	  		  			if(scrollY < (((pageCount - 1) * (viewport[3])) * -1) - viewport[3] / 2)
	  		  			{
	  		  				scrollY = (((pageCount - 1) * (viewport[3])) * -1) - viewport[3] / 2;
	  		  			}
					}
	  			}
				break;
	  		}
		}
	}
	
	public int pick(int x, int y)
	{
		// Returns -1 for a press that began outside the viewport.
		if(!pressed)
		{
			return -1;
		}
		switch (layout)
  		{
  		case 0:
			// 一行
  			if(itemCount > pageSize)
  			{
  				// max is how far the strip can scroll before the last item reaches the last
  				// visible slot.
  				int max = (itemCount - pageSize) * (cellWidth);
  				if(scrollX > 0)
  				{
  					scrollX = 0;
  					firstIndex = 0;
  				}
  				else if(scrollX < max * -1)
  				{
  					scrollX = max * -1;
  				}
  				else
  				{
	  				// Inside the range the offset snaps to a whole cell: a leftward swipe rounds
	  				// further left, otherwise toward zero, e.g. cellWidth 60 and scrollX -130 give
	  				// -180 or -120.
	  				if(x < downX)
	  				{
	  					scrollX = ((scrollX / cellWidth) - 1 ) * (cellWidth);
	  					if(scrollX < max * -1)
	  		  			{
	  		  				scrollX = max * -1;
	  		  			}
	  				}
	  				else
	  				{
	  					scrollX = (scrollX / cellWidth) * (cellWidth);
	  				}
  				}
  				firstIndex = Math.abs(scrollX / cellWidth);
  			}
  			// Only a touch that moved less than 10 px counts as a tap; slots are tested at
  			// unscrolled positions because the snapped offset puts item firstIndex in slot 0, so
  			// slot i selects item firstIndex + i.
  			if(Math.abs(x - downX) < 10)
			{
  			for(int i = 0; i < pageSize && i < itemCount - firstIndex; i++)
				{
  				if(GraphicsUtil.containsPoint(x, y, new short[]{(short)(originX + (cellWidth * i)), (short)originY, (short)itemWidth, (short)itemHeight}))
					{
	  					setBaseIndex(i);
	  					return getSelectedIndex();
	  				}
	  			}
			}
			break;
		case 1:
			// 一列
  			if(itemCount > pageSize)
  			{
  				int max = (itemCount - pageSize) * (cellHeight);
  				if(scrollY > 0)
  				{
  					scrollY = 0;
  				}
  				else if(scrollY < max * -1)
  				{
  					scrollY = max * -1;
  				}
  				else
  				{
	  				// No direction rounding here: the offset always truncates toward zero to a
	  				// whole cell.
	  				scrollY = (scrollY / cellHeight) * (cellHeight);
  				}
  				firstIndex = Math.abs(scrollY / cellHeight);
  			}
			if(Math.abs(y - downY) < 10)
  			{
	  			for(int i = 0; i < pageSize && i < itemCount - firstIndex; i++)
				{
					if(GraphicsUtil.containsPoint(x, y, new short[]{(short)originX, (short)(originY + (cellHeight * i)), (short)itemWidth, (short)itemHeight}))
					{
	  					setBaseIndex(i);
	  					return getSelectedIndex();
	  				}
	  			}
  			}
			break;
		case 2:
			// 多行
  			if(x - downX >= 10)
  			{
  				page --;
  				page = page < 0 ? 0 : page;
  			}
  			else if(x - downX < -10)
  			{
  				// Paging forward clamps to the last page and pulls the selection inside the
  				// shorter last page, e.g. remainderCount 5 caps baseIndex at 4. A full last page
  				// (remainderCount 0) keeps the selection.
  				page = ++page > pageCount - 1 ? pageCount - 1 : page;
  				if(page == pageCount - 1 && remainderCount > 0 && getBaseIndex() >= remainderCount)
  				{
  					setBaseIndex(remainderCount - 1);
  				}
  			}
  			// Each page occupies one viewport width, viewport[2].
  			scrollX = page * (viewport[2]) * -1;
  			if(Math.abs(x - downX) < 10)
  			{
	  			// Hit testing uses in-page positions without the page offset, since the snapped
	  			// scroll shows the current page at the origin; slot j maps to item page * pageSize
	  			// + j.
	  			for (int j = 0; j < pageSize && page * pageSize + j < itemCount; j++)
	  			{
	  				if(GraphicsUtil.containsPoint(x, y, new short[]{(short)(originX + (j % rows) * cellWidth), (short)(originY + (j / rows) * cellHeight), (short)itemWidth, (short)itemHeight}))
					{
	  					setBaseIndex(j);
	  					return getSelectedIndex();
	  				}
	  			}
  			}
			break;
		case 3:
			// 多列
  			if(y - downY >= 10)
  			{
  				page --;
  				page = page < 0 ? 0 : page;
  			}
  			else if(y - downY < -10)
  			{
  				page = ++page > pageCount - 1 ? pageCount - 1 : page;
  				if(page == pageCount - 1 && remainderCount > 0 && getBaseIndex() >= remainderCount)
  				{
  					setBaseIndex(remainderCount - 1);
  				}
  			}
  			scrollY = page * (viewport[3]) * -1;
  			if(Math.abs(y - downY) < 10)
  			{
	  			for (int j = 0; j < pageSize && page * pageSize + j < itemCount; j++)
	  			{
	  				if(GraphicsUtil.containsPoint(x, y, new short[]{(short)(originX + (j % rows) * cellWidth), (short)(originY + (j / rows) * cellHeight), (short)itemWidth, (short)itemHeight}))
					{
	  					setBaseIndex(j);
	  					return getSelectedIndex();
	  				}
	  			}
  			}
			break;
  		}
		return -1;
	}
}
