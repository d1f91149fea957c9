/*
 * Merges two lists of RentsItemVO into one ordered by data version: version 1 items first, then 2,
 * then 3. Within each group, input order is kept and items from list come before those from
 * filteredItemList. An item's version comes from the first entry of its per-year data map.
 */
package com.jalsania.ppp.det.ui.utils;

import com.jalsania.ppp.det.model.RentsItemVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemListConverterUnion {

	public static List uniteRentListOrderByDataVersion(List list, List filteredItemList) {
			
			// If either list is empty, the other is returned as it is, without regrouping or
			// filtering.
			if(list.size() == 0 && filteredItemList.size() == 0)
				return list;
			else if(list.size() == 0)
				return filteredItemList;
			else if(filteredItemList.size() == 0)
				return list;
			
			List list1 = new ArrayList();
			List list2 = new ArrayList();
			List list3 = new ArrayList();
			for(int i = 0; i < list.size(); i++){
				RentsItemVO item = (RentsItemVO)list.get(i);
				Map<Integer, RentsItemVO.RentsData> itemData = item.getDataPerYear();
				Set keys = itemData.keySet();
				Object[] years = keys.toArray();
				
				// Only the first year entry decides the group, so each item needs at least one
				// year. Items whose version is not 1, 2 or 3 are left out of the result.
				RentsItemVO.RentsData renData = itemData.get((Integer)years[0]);
				if (renData.getDataVersion() == Integer.parseInt("1"))			
					list1.add(item);
				else if (renData.getDataVersion() == Integer.parseInt("2"))
					list2.add(item);
				else if (renData.getDataVersion() == Integer.parseInt("3"))
					list3.add(item);
			}	
			for(int i = 0; i < filteredItemList.size(); i++){
				RentsItemVO item = (RentsItemVO)filteredItemList.get(i);
				Map<Integer, RentsItemVO.RentsData> itemData = item.getDataPerYear();
				Set keys = itemData.keySet();
				Object[] years = keys.toArray();
				
				RentsItemVO.RentsData renData = itemData.get((Integer)years[0]);
				if (renData.getDataVersion() == Integer.parseInt("1"))			
					list1.add(item);
				else if (renData.getDataVersion() == Integer.parseInt("2"))
					list2.add(item);
				else if (renData.getDataVersion() == Integer.parseInt("3"))
					list3.add(item);
			}
			// For example, list [A v2, B v1] and filteredItemList [C v1] give [B, C, A].
			List totalList = new ArrayList();
			totalList.addAll(list1);
			totalList.addAll(list2);
			totalList.addAll(list3);
			
			return totalList;
	}
}
