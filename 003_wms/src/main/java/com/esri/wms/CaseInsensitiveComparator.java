package com.esri.wms;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator 
{
    // compare the string forms without regard to case
	public int compare(Object o1,Object o2)
	{
		return o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase());
	}
}
