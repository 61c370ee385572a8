package com.esri.aims.mtier.model.arcmap;

import com.esri.aims.mtier.model.map.environment.ImageLimit;
import com.esri.aims.mtier.model.map.environment.Locale;
import com.esri.aims.mtier.model.map.environment.Separators;
import com.esri.aims.mtier.model.map.environment.UIFont;

import java.util.Vector;

/**
 * The data frames of a document service with the settings they share: locale, UI font,
 * separators, image limit and the page layout. All of these exist from the start.
 */
public class DataFramesCollection {
	private Vector dataFrames = new Vector();
	private Locale locale = new Locale();
	private UIFont uiFont = new UIFont();
	private Separators separators = new Separators();
	private ImageLimit imageLimit = new ImageLimit();
	private Layout layout = new Layout();
	private boolean layoutRequest = true;
	private boolean autoResize = false;

	public DataFramesCollection(){
	}

	public void addDataFrame(DataFrame dataFrame){
		dataFrames.add(dataFrame);
	}

	public int getDataFramesCount(){
		return dataFrames.size();
	}

	public DataFrame getDataFrame(int index){
		return (DataFrame)dataFrames.get(index);
	}

	public Locale getLocale(){
		return locale;
	}

	public UIFont getUIFont(){
		return uiFont;
	}

	public Separators getSeparators(){
		return separators;
	}

	public ImageLimit getImageLimit(){
		return imageLimit;
	}

	public Layout getLayoutObject(){
		return layout;
	}

	/**
	 * Whether a layout request sends the page properties of the layout object.
	 */
	public boolean isLayout(){
		return layoutRequest;
	}

	public void setLayout(boolean layout){
		this.layoutRequest = layout;
	}

	public boolean isAutoResize(){
		return autoResize;
	}

	public void setAutoResize(boolean autoResize){
		this.autoResize = autoResize;
	}
}
