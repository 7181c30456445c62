/*
 * Parses a plate listing XML into Plate objects with their regions and articles, plus Volumel
 * entries, region file names and size values. One pull-parser loop tracks its position with flags
 * and partly built objects. flagPlates and flagVolumel mark being inside the plates or volumels
 * lists, and flagRegion marks being inside a region. Each object is added to its list when its end
 * tag arrives, and lists go into the returned map when their closing tags are seen: listPlates,
 * listVolumel, and on the contact end tag listRegionFiles, ttSize and fSize. regionSrc is stored
 * as soon as it is read.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Region;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchPlateActionProtocol implements Protocol{
	
	private static SearchPlateActionProtocol instance = new SearchPlateActionProtocol();

    private SearchPlateActionProtocol() {
    }

    public static SearchPlateActionProtocol getInstance() {
        return instance;
    }
	
	@Override
	public Map<String, Object> parse(InputStream stream) throws XmlPullParserException,IOException{
		// Created on the plates start tag; a plate end tag adds into it, so plate elements are
		// expected inside plates.
		List<Plate> listPlates = null;
		Plate plates = null;

		List<Article> listArticles = null;
		List<Region>  listRegion   = null;
		List<Volumel> listVolumel  = null;
		Region region = null;
		Article articles = null;
		Volumel volumel = null;
		// flagRegion is true between a region start tag and its end tag; it steers the shared tag
		// names id and path to the region instead of the plate.
		boolean flagRegion  = false;
		boolean flagPlates  = false;
		boolean flagVolumel = false;
		List<String> listRegionFiles = new ArrayList<String>();
		String filesSize = null ;
		String totalSize = null ;
		Map<String, Object> map = new HashMap<String, Object>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(stream, "UTF-8");
		int eventType = parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_TAG:
				//版
				if("plates".equals(parser.getName())){
					listPlates = new ArrayList<Plate>();
					flagPlates = true;
				}else if("plate".equals(parser.getName())){
					plates = new Plate();
				}
				// Plate fields are read only inside plates and after the first plate start tag.
				// plates is not reset on a plate end tag, so tags between two plates write into
				// the previous one.
				if(plates != null && flagPlates){
					
					if(!flagRegion && "id".equals(parser.getName())){
						plates.setId(Helpers.stringToInt(parser.nextText()));
					}else if("name".equals(parser.getName())){
						plates.setName(parser.nextText());
					}else if(!flagRegion && "path".equals(parser.getName())){
						plates.setPath(parser.nextText());
					}else if("Thumbnail".equals(parser.getName())){
						plates.setThumbnail(parser.nextText());
					}else if("isExistRegion".equals(parser.getName())){
						plates.setIsExistRegion(Helpers.stringToInt(parser.nextText()));
					}else if("publishDate".equals(parser.getName())){
						plates.setPublishDate(parser.nextText());
					}else if("subjectId".equals(parser.getName())){
						plates.getSubject().setId(Helpers.stringToInt(parser.nextText()));
					}else if("productName".equals(parser.getName())){
						plates.setProductName(parser.nextText());
					}else if("subjectName".equals(parser.getName())){
						plates.getSubject().setName(parser.nextText());
					}else if("regions".equals(parser.getName())){//热区开始
						listRegion = new ArrayList<Region>();
					}
					// Region fields share names with plate fields; the plate branch skips "id"
					// and "path" while inside a region, so the region check reads them.
					if(listRegion != null){
						// The region start tag sets flagRegion here, after the plate chain above
						// has already run for this tag, so the region's own id and path children
						// are the first to be routed to the region.
						if("region".equals(parser.getName())){
							region = new Region();
							flagRegion = true;
						}
						if(flagRegion && region != null){
							if("id".equals(parser.getName())){
								region.setId(parser.nextText());
							}else if("left".equals(parser.getName())){
								region.setLeft(parser.nextText());
							}else if("top".equals(parser.getName())){
								region.setTop(parser.nextText());
							}else if("width".equals(parser.getName())){
								region.setWidth(parser.nextText());
							}else if("height".equals(parser.getName())){
								region.setHeight(parser.nextText());
							}else if("path".equals(parser.getName())){
								region.setPath(parser.nextText());
							}
						}
					}//热区结束
					
					//articles
					if("articles".equals(parser.getName())){
						listArticles = new ArrayList<Article>();
					}else if("article".equals(parser.getName())){
						articles = new Article();
					}
					// articles also stays set after an article end tag, so serialNo or title tags
					// that follow it still write to the last article.
					if(articles != null){

						if("serialNo".equals(parser.getName())){
							articles.setSerialNo(parser.nextText());
						}else if ("title".equals(parser.getName())) {
							articles.setTitle(parser.nextText());
						}
					}
					
					//regionFiles
					if("regionFile".equals(parser.getName())){
						listRegionFiles.add(parser.nextText());
					}

				}
				
				// totalSize, filesSize and regionSrc are read wherever they appear, inside plates
				// or not; the two sizes reach the map only when a contact end tag is seen.
				if("totalSize".equals(parser.getName())){
					totalSize = parser.nextText();
				}
				
				if("filesSize".equals(parser.getName())){
					filesSize = parser.nextText();
				}
				
				
				if("regionSrc".equals(parser.getName())){
					map.put("regionSrc", parser.nextText());
				}
				
				//期
				if("volumels".equals(parser.getName())){
					listVolumel = new ArrayList<Volumel>();
					flagVolumel = true;
				}else if("volumel".equals(parser.getName())){
					volumel = new Volumel();
				}
				// These write into volumel, so each must follow a volumel start tag; id text goes
				// through Helpers.stringToInt. The three checks are separate ifs, but one tag name
				// can match only one of them.
				if(listVolumel != null && flagVolumel){

					if("id".equals(parser.getName())){
						volumel.setId(Helpers.stringToInt(parser.nextText()));
					}
					if("name".equals(parser.getName())){
						volumel.setName(parser.nextText());
					}
					if("publishDate".equals(parser.getName())){
						volumel.setPublishDate(parser.nextText());
					}
					
				}

				break;
			case XmlPullParser.END_TAG:
				// Each object is added when its end tag arrives. The regions and articles end tags
				// attach their lists to the current plate, so those elements are expected inside a
				// plate.
				if("plate".equals(parser.getName())){
					listPlates.add(plates);
				}else if("plates".equals(parser.getName())){
					map.put("listPlates", listPlates);
					flagPlates = false;
				}else if("volumel".equals(parser.getName())){
					listVolumel.add(volumel);
				}else if("volumels".equals(parser.getName())){
					map.put("listVolumel", listVolumel);
					flagVolumel = false;
				}else if("region".equals(parser.getName())){
					listRegion.add(region);
					flagRegion = false;
				}else if("regions".equals(parser.getName())){//热区结束
					plates.setRegion(listRegion);
				}else if("article".equals(parser.getName())){
					listArticles.add(articles);
				}else if("articles".equals(parser.getName())){
					plates.setListArticles(listArticles);
				}else if("contact".equals(parser.getName())){
					map.put("listRegionFiles", listRegionFiles);
					map.put("ttSize", totalSize);
					map.put("fSize", filesSize);
				}
				break;
			}
			eventType = parser.next();
		}
		return map;
	}
}
