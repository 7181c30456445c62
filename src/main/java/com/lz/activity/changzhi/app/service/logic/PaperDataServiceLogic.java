/*
 * Loads the papers (products) for this install. It sends the serial id from the passed
 * SharedPreferences to the remote product query, parses the response through ParseFactory, lets
 * DataHandler store it, and returns the parsed "products" list under the same key. When the
 * request throws or returns no stream, it falls back to the papers in the local database through
 * PaperHandler. That path resolves category and area ids through the join-table handlers. Either
 * way the result is a map that holds "products" only when a paper list was found.
 */
package com.lz.activity.changzhi.app.service.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.handler.AreaHandler;
import com.lz.activity.changzhi.app.entry.handler.CategoryHandler;
import com.lz.activity.changzhi.app.entry.handler.DataHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperAreaHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperCategoryHandler;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.component.connection.ConnectionHandler;
import com.lz.activity.changzhi.component.connection.ConnectionManager;
import com.lz.activity.changzhi.component.connection.DefaultConnectionManager;
import com.lz.activity.changzhi.core.db.bean.Area;
import com.lz.activity.changzhi.core.db.bean.Category;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDataServiceLogic extends AbstractServiceLogic {

	private static PaperDataServiceLogic instance = new PaperDataServiceLogic();
	
	private PaperDataServiceLogic() {}
	
	public static PaperDataServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		
			
			// params[0] must be a SharedPreferences; a missing "serial_id" entry is sent as "0".
			SharedPreferences sp = (SharedPreferences)params.get(0);
			String serial_id = sp.getString("serial_id", "0");
			// Same shared-manager lookup as the other logic classes: register the
			// DefaultConnectionManager singleton in InstanceFactory on first use.
			ConnectionManager connManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
			
			if (connManager == null) {
				connManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connManager);
			}
			
			ConnectionHandler connHandler = connManager.getConnectionHandler();
			
			Map<String, Object> dataMap;
			
			List<Paper> papers;
			try {
				List<String> list = new ArrayList<String>();
				list.add(serial_id);
				String url = AppNet.getLinkedNet();
				String code = "changzhi";
				// The customer code is fixed, and the URL ends at serialInfo=; it goes to
				// Helpers.combinaStr with the one-element list holding the serial id.
				url += "/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode="+code+"&serialInfo=";
				InputStream is = connHandler.sendRequest(Helpers.combinaStr(url, list));
				
				if (is != null) {
					Map<String, Object> datas = ParseFactory.getInstance().parsePaperIS(is);
					is.close();
					// Storing the parsed data is best effort: an exception there is only printed,
					// so the freshly parsed papers are still returned.
					try {
						DataHandler.getInstance().handlerPaperIS(context, datas);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					dataMap = new HashMap<String, Object>();
					// A null or empty parse result returns an empty map straight away without
					// reaching the local fallback; only a null stream or an exception leads there.
					if(!(datas == null || datas.size() == 0)) {
						papers = (List<Paper>)datas.get("products");
					if(papers != null){
						Map<String, Object> info;
						for(Paper paper : papers) {
							info = new HashMap<String, Object>();
							info.put("itemTitle", paper.getName());
							info.put("itemVersionId", paper.getVersionId());
							info.put("itemVersionName", paper.getVersionName()); 
							info.put("itemId", paper.getId());
							info.put("itemLogoUrl", paper.getLogoPath());
							info.put("itemImgUrl", paper.getImgPath());
							info.put("itemPages", paper.getPlateNum());
							info.put("itemIsMagic", paper.getIsExistRegion());
							info.put("itemHeadline", paper.getSummary()); // hot title
							
							// category
							List<Category> categorys = paper.getCategorys();
							if(categorys != null) {
								StringBuffer categoryIds = new StringBuffer();
								StringBuffer categoryNames = new StringBuffer();
								// Categories are joined in list order with a comma between entries
								// and none after the last: ids 1, 2, 3 give "1,2,3", and names
								// likewise. An empty list gives two empty strings.
								for(int i=0; i<categorys.size(); i++) {
									Category category = categorys.get(i);
									int id = category.getId();
									
									if(i!=categorys.size()-1) {
										categoryNames.append(category.getName()+",");
										categoryIds.append(id + ","); // e.g. 1,2,
									} else {
										categoryNames.append(category.getName());
										categoryIds.append(id); // e.g. 3
									}
								}
								info.put("itemCategoryIds", categoryIds.toString());
								info.put("itemCategory", categoryNames.toString());
							}
							// area
							List<Area> areas = paper.getAreas();
							if(areas != null) {
								StringBuffer areaIds = new StringBuffer();
								StringBuffer areaNames = new StringBuffer();
								// Areas are joined exactly like categories.
								for(int i=0; i<areas.size(); i++) {
									Area area = areas.get(i);
									if(i!=areas.size()-1) {
										areaNames.append(area.getName()+",");
										areaIds.append(area.getId() + ","); // e.g. 1,2,
									} else {
										areaNames.append(area.getName());
										areaIds.append(area.getId()); // e.g. 3
									}
								}
								info.put("itemAreaIds", areaIds.toString());
								info.put("itemArea", areaNames.toString());
							}
							
							info.put("itemChanged", "false");
						}
						
						// The value under "products" is the Paper list as parsed.
						dataMap.put("products", papers);
					}
					}
					return dataMap;			
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the request or the parse is logged and control falls through to
				// the local data below.
				Logger.error("Send load home action failure.");
			}
			
			
			
			// fall back to the papers stored locally
			dataMap = new HashMap<String, Object>();
			// This fallback sits outside the try, so an exception raised here propagates to the
			// caller instead of being printed.
			papers = PaperHandler.getInstance().queryAll();
			if(papers != null) {
				Map<String, Object> info;
				for(Paper paper : papers) {
					info = new HashMap<String, Object>();
					info.put("itemTitle", paper.getName());
					info.put("itemVersionId", paper.getVersionId());
					info.put("itemVersionName", paper.getVersionName());
					info.put("itemId", paper.getId());
					info.put("itemLogoUrl", paper.getLogoPath());
					info.put("itemImgUrl", paper.getImgPath());
					info.put("itemPages", paper.getPlateNum());
					info.put("itemIsMagic", paper.getIsExistRegion());
					info.put("itemHeadline", paper.getSummary()); // hot title
					
					// category
					List<String> categoryIds = PaperCategoryHandler.getInstance().queryCategoryIds(paper.getId());
					if(categoryIds != null) {
						StringBuffer ids = new StringBuffer();
						StringBuffer names = new StringBuffer();
						for(int i=0; i<categoryIds.size(); i++) {
							String categoryId = categoryIds.get(i);
							Category category = new Category();
							category.setId(Integer.parseInt(categoryId));
							if(i!=categoryIds.size()-1) {
								names.append(CategoryHandler.getInstance().query(category).getName()
										+",");
								ids.append(categoryId + ","); // e.g. 1,2,
							} else {
								names.append(CategoryHandler.getInstance().query(category).getName());
								ids.append(categoryId); // e.g. 3
							}
						}
						info.put("itemCategoryIds", ids.toString());
						info.put("itemCategory", names.toString());
					}
					// area
					List<String> areaIds = PaperAreaHandler.getInstance().queryAreaIds(paper.getId());
					if(areaIds != null) {
						StringBuffer ids = new StringBuffer();
						StringBuffer names = new StringBuffer();
						for(int i=0; i<areaIds.size(); i++) {
							String areaId = areaIds.get(i);
							Area area = new Area();
							area.setId(Integer.parseInt(areaId));
							if(i!=areaIds.size()-1) {
								names.append(AreaHandler.getInstance().query(area).getName()
										+",");
								ids.append(areaId + ","); // e.g. 1,2,
							} else {
								names.append(AreaHandler.getInstance().query(area).getName());
								ids.append(areaId); // e.g. 3
							}
						}
						info.put("itemAreaIds", ids.toString());
						info.put("itemArea", names.toString());
					}
					
					info.put("itemChanged", "false");
				}
				dataMap.put("products", papers);
			}
			// When queryAll returns null, the returned map is empty.
			return dataMap;
	}

}
