/*
 * Parses a contact document into a map of lists. Subjects, volumels and plates each become a list,
 * stored when their container element closes. The map also holds the region file names, the total
 * and file sizes, and regionSrc. Nothing is read before the contact start tag, because the map and
 * the region-file list are created there, and a stream without it returns null. Each item element
 * creates a fresh object and sets its flag, child tags are routed by those flags, and the item's
 * end tag appends it and clears the flag. Regions and articles nest inside a plate and are
 * attached to the current plate when their container closes.
 */
package com.lz.activity.changzhi.core.procotol;

import android.util.Xml;

import com.lz.activity.changzhi.core.db.bean.Article;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Region;
import com.lz.activity.changzhi.core.db.bean.Subject;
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

public class LoadSecondHomeActionProtocol implements Protocol {
	
	private static LoadSecondHomeActionProtocol instance = new LoadSecondHomeActionProtocol();
	
	private LoadSecondHomeActionProtocol() {
		
	}
	
	public static LoadSecondHomeActionProtocol getInstance() {
		return instance;
	}
	
	
	@Override
	public Map<String, Object> parse(InputStream is)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		Map<String, Object> datas = null;
		Subject subject = null;
		Volumel volumel = null;
		Plate plates = null;
		Article articles = null;
		Region region = null;
		
		String totalSize = null;
		String filesSize = null;
		
		List<Subject> listSubject =null;
		List<Volumel> listVolumel = null;
		List<Plate> listPlates = null;
		List<Article> listArticles = null;
		List<Region> listRegion = null;
		List<String> listRegionFiles = null;
		
		boolean flagVolumel = false;
		boolean flagSubject = false;
		boolean flagPlates = false;
		boolean flagRegion = false; 
		boolean flagArticles = false;
		int evenType = parser.getEventType();
		
		while(evenType != XmlPullParser.END_DOCUMENT) {
			switch (evenType) {
			case XmlPullParser.START_TAG:
				if ("contact".equals(parser.getName())) {
					datas = new HashMap<String, Object>();
					listRegionFiles = new ArrayList<String>();
				}
				// Every nextText call leaves the parser on that child's END_TAG, which has the
				// same name, so the checks below see that name again. The flags let only one block
				// claim shared names such as id, name or path.
				if (datas != null) {
					if ("subjects".equals(parser.getName())) {
						listSubject = new ArrayList<Subject>();
					}
					if (listSubject != null) {
						if ("subject".equals(parser.getName())) {
							subject = new Subject();
							flagSubject = true;
						} else if (flagSubject && subject != null) {
							if ("id".equals(parser.getName())) {
								subject.setId(Helpers.stringToInt(parser.nextText()));
							}
							if ("name".equals(parser.getName())) {
								subject.setName(parser.nextText());
							}
							if ("logoPath".equals(parser.getName())) {
								subject.setLogoPath(parser.nextText());
							}
						}
					}
					if ("volumels".equals(parser.getName())) {
						listVolumel = new ArrayList<Volumel>();
					}
					if (listVolumel != null) {
						if ("volumel".equals(parser.getName())) {
							volumel = new Volumel();
							flagVolumel = true;
						} else if (flagVolumel && volumel != null) {
							if ("id".equals(parser.getName())) {
								volumel.setId(Helpers.stringToInt(parser.nextText()));
							}
							if ("name".equals(parser.getName())) {
								volumel.setName(parser.nextText());
							}
							if ("publishDate".equals(parser.getName())) {
								volumel.setPublishDate(parser.nextText());
							}
						}
					}
					if ("plates".equals(parser.getName())) {
						listPlates = new ArrayList<Plate>();
					}
					if (listPlates != null) {
						if ("plate".equals(parser.getName())) {
							plates = new Plate();
							flagPlates = true;
						} else if (flagPlates && plates != null) {
							// Plate fields are read only outside a region, because region uses id
							// and path too.
							if (!flagRegion) {
								if ("id".equals(parser.getName())) {
									plates.setId(Helpers.stringToInt(parser.nextText()));
								} else if ("name".equals(parser.getName())) {
									plates.setName(parser.nextText());
								} else if ("path".equals(parser.getName())) {
									plates.setPath(parser.nextText());
								} else if ("thumbnail".equals(parser.getName())) {
									plates.setThumbnail(parser.nextText());
								} else if ("productName".equals(parser.getName())) {
									plates.setProductName(parser.nextText());
								} else if ("isExistRegion".equals(parser.getName())) {
									plates.setIsExistRegion(Helpers.stringToInt(parser.nextText()));
								} else if ("subjectId".equals(parser.getName())) {
									// Writes into the Subject object the plate returns rather than
									// building a new one.
									plates.getSubject().setId(Helpers.stringToInt(parser.nextText()));
								} else if ("subjectName".equals(parser.getName())) {
									plates.getSubject().setName(parser.nextText());
								}
							} 
							if ("regions".equals(parser.getName())) {
								listRegion = new ArrayList<Region>();
							}
							if (listRegion != null ) {
								// This is an if rather than an else-if, but a region tag matches
								// none of the field names below, so it only opens the region.
								if ("region".equals(parser.getName())) {
									region = new Region();
									flagRegion = true;
								}
								if (flagRegion && region != null) {
									if ("id".equals(parser.getName())) {
										// Region coordinates and size are kept as raw text
										// strings.
										region.setId(parser.nextText());
									} else if ("left".equals(parser.getName())) {
										region.setLeft(parser.nextText());
									} else if ("top".equals(parser.getName())) {
										region.setTop(parser.nextText());
									} else if ("width".equals(parser.getName())) {
										region.setWidth(parser.nextText());
									} else if ("height".equals(parser.getName())) {
										region.setHeight(parser.nextText());
									} else if ("path".equals(parser.getName())) {
										region.setPath(parser.nextText());
									}
								}
							}
							// A new article list is created for each articles element, so each
							// plate gets its own list.
							if ("articles".equals(parser.getName())){
								listArticles = new ArrayList<Article>();
							} else if ("article".equals(parser.getName())) {
								articles = new Article();
								flagArticles = true;
							}
							if (flagArticles && articles != null) {
								if ("serialNo".equals(parser.getName())) {
									articles.setSerialNo(parser.nextText());
								} else if("title".equals(parser.getName())) {
									articles.setTitle(parser.nextText());
								}
							}
						}
					}
					// regionFile entries are collected from anywhere inside contact, not only
					// inside plates.
					if (listRegionFiles != null && "regionFile".equals(parser.getName())) {
						listRegionFiles.add(parser.nextText());
					}
					if ("totalSize".equals(parser.getName())) {
						totalSize = parser.nextText();
					}
					if ("filesSize".equals(parser.getName())) {
						filesSize = parser.nextText();
					}
					if ("regionSrc".equals(parser.getName())) {
						// regionSrc goes straight into the map instead of waiting for the contact
						// end tag.
						datas.put("regionSrc", parser.nextText());
					}
				}
				
				break;

			case XmlPullParser.END_TAG:
				// Each item end tag adds the object built since its start tag; the container end
				// tag then stores the whole list under its key.
				if ("subject".equals(parser.getName())) {
					listSubject.add(subject);
					flagSubject = false;
				} else if ("subjects".equals(parser.getName())) {
					datas.put("listSubject", listSubject);
				}
				
				if ("volumel".equals(parser.getName())) {
					listVolumel.add(volumel);
					flagVolumel = false;
					 } else if ("volumels".equals(parser.getName())) {
					 datas.put("listVolumel",listVolumel);
				 }
				 if ("plate".equals(parser.getName())) {
					listPlates.add(plates);
					flagPlates = false;
				 } else if ("plates".equals(parser.getName())) {
					 datas.put("listPlates", listPlates);
				 }
				 if("region".equals(parser.getName())) {
					 listRegion.add(region);
					 flagRegion = false;
				 } else if ("regions".equals(parser.getName())) {
					 // Attaches the region list to whichever plate is current, which is the plate
					 // that encloses the regions element.
					 plates.setRegion(listRegion);
				 }
				 if ("article".equals(parser.getName())) {
					 listArticles.add(articles);
					 flagArticles = false;
				 } else if ("articles".equals(parser.getName())){
					 plates.setListArticles(listArticles);
				 }
				 // Region files and both sizes are only stored here, under the keys
				 // listRegionFiles, ttSize and fSize.
				 if ("contact".equals(parser.getName())) {
					 datas.put("listRegionFiles", listRegionFiles);
					 datas.put("ttSize", totalSize);
					 datas.put("fSize", filesSize);
				 }
				 
				break;
			}
			evenType = parser.next();
		}
		// Null when no contact element was seen.
		return datas;
	}

}
