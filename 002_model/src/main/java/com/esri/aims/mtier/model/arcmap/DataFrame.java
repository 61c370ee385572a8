package com.esri.aims.mtier.model.arcmap;

import com.esri.aims.mtier.model.map.Map;

/**
 * One data frame of a document service, holding its map. The flags say what a layout request
 * sends for it: whether it is drawn on the layout at all, whether by scale instead of envelope,
 * and whether its layer list is sent.
 */
public class DataFrame {
	private String id = null;
	private Map map = null;
	private boolean layout = true;
	private boolean arcMapScale = false;
	private boolean arcMapLayerVisible = false;

	public DataFrame(){
	}

	public String getID(){
		return id;
	}

	public void setID(String id){
		this.id = id;
	}

	public Map getMap(){
		return map;
	}

	public void setMap(Map map){
		this.map = map;
	}

	public boolean isLayout(){
		return layout;
	}

	public void setLayout(boolean layout){
		this.layout = layout;
	}

	public boolean isArcMapScale(){
		return arcMapScale;
	}

	public void setArcMapScale(boolean arcMapScale){
		this.arcMapScale = arcMapScale;
	}

	public boolean isArcMapLayerVisible(){
		return arcMapLayerVisible;
	}

	public void setArcMapLayerVisible(boolean arcMapLayerVisible){
		this.arcMapLayerVisible = arcMapLayerVisible;
	}
}
