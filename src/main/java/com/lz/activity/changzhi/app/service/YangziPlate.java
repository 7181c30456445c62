/*
 * Describes one plate record with thumbnails, headline, publish date, its list of articles and
 * region files, and travels between Android components as a Parcelable. It also carries SQL
 * templates for a yangziPlate table that stores only seven of its fields: id, name, path, the two
 * thumbnails, subjectId and subjectName. The seven-argument constructor sets exactly those stored
 * fields, while the Parcel constructor and writeToParcel cover every field in one shared order.
 */
package com.lz.activity.changzhi.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YangziPlate implements Parcelable {
    
    /**
     * id is a plain primary key, not autoincrement, so inserts supply the plate's own id.
     */
    public static final String SQL_YANGZI_PLATE = "CREATE TABLE yangziPlate(id INTEGER PRIMARY KEY, name VARCHAR(50), path TEXT,thumbnail_pad TEXT, thumbnail_phone TEXT,subjectId INTEGER,subjectName VARCHAR(100))";

    public static final String SQL_DROP = "DROP TABLE IF EXISTS yangziPlate";
    
    /**
     * Each # is a slot for one value in column order; text slots sit inside single quotes and the
     * two integer slots do not, so id 5 and subjectId 2 go in unquoted as 5 and 2 while name goes
     * in as 'name'.
     */
    public static final String SQL_INSERT = "INSERT INTO yangziPlate (id,name,path,thumbnail_pad,thumbnail_phone,subjectId,subjectName) VALUES (#,'#','#','#','#',#,'#')";

    /**
     * Unlike SQL_INSERT, the id slot comes last, in the WHERE clause, so values fill in the order
     * name, path, thumbnail_pad, thumbnail_phone, subjectId, subjectName, id.
     */
    public static final String SQL_UPDATE = "UPDATE yangziPlate SET name='#', path='#', thumbnail_pad='#', thumbnail_phone='#', subjectId=#, subjectName='#' WHERE id=#";

    public static final String SQL_QUERY = "SELECT * FROM yangziPlate WHERE id=# ";
    
    /**
     * Table and column names matching SQL_YANGZI_PLATE.
     */
    private static final String TABLE_NAME = "yangziPlate";
    
    private static final String ID = "id";
    
    private static final String NAME = "name";
    
    private static final String PATH = "path";
    
    private static final String THUMBNAIL_PAD = "thumbnail_pad";
    
    private static final String THUMBNAIL_PHONE = "thumbnail_phone";
    
    private static final String SUBJECT_ID = "subjectId";
    
    private static final String SUBJECT_NAME = "subjectName";
    
    public int id;
    public int vid;
    public int tid;
    public String vName;
    public String tName;

    public String name;
    public String path;
    public String thumbnail_pad;
    public String thumbnail_phone;
    public String thumbnail_phone_png;

    public String headline;

    public String publishDate;
    public int subjectId;

    public String subjectName;
    
    public String isExistRegion;
    public List<String> regionFiles;

    public List<YangziArticle> articles;

    public YangziPlate(){
        
    }
    
    public YangziPlate(Parcel in){
        this.id = in.readInt();
        this.vid = in.readInt();
        this.tid = in.readInt();
        this.vName = in.readString();
        this.tName = in.readString();
        this.name = in.readString();
        this.path = in.readString();
        this.thumbnail_pad = in.readString();
        this.thumbnail_phone = in.readString();
        this.thumbnail_phone_png = in.readString();
        this.headline = in.readString();
        this.publishDate = in.readString();
        // articles sits between publishDate and subjectId in the stream, matching writeToParcel;
        // the YangziArticle class loader lets Parcelable elements be found.
        this.articles = (List<YangziArticle>) in.readValue(YangziArticle.class.getClassLoader());
        this.subjectId = in.readInt();
        this.subjectName = in.readString();
        this.isExistRegion = in.readString();
        // A null list is read back as null because writeValue tags it.
        this.regionFiles = (List<String>) in.readValue(String.class.getClassLoader());
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(vid);
        dest.writeInt(tid);
        dest.writeString(vName);
        dest.writeString(tName);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(thumbnail_pad);
        dest.writeString(thumbnail_phone);
        dest.writeString(thumbnail_phone_png);
        dest.writeString(headline);
        dest.writeString(publishDate);
        // Same position as the read in the Parcel constructor; moving either call alone would
        // shift subjectId and every later field.
        dest.writeValue(articles);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        dest.writeString(isExistRegion);
        dest.writeValue(regionFiles);

    }
    public static final Parcelable.Creator<YangziPlate> CREATOR=new Parcelable.Creator<YangziPlate>(){

        @Override
        public YangziPlate[] newArray(int size) {
            return new YangziPlate[size];
        }

        @Override
        public YangziPlate createFromParcel(Parcel source) {
            return new YangziPlate(source);
        }
    };

    /**
     * vid, tid, headline, articles and the other fields outside the table stay at their defaults
     * of 0 or null.
     */
    public YangziPlate(int id, String name, String path, String thumbnail_pad, String thumbnail_phone, int subjectId,
            String subjectName) {
        super();
        this.id = id;
        this.name = name;
        this.path = path;
        this.thumbnail_pad = thumbnail_pad;
        this.thumbnail_phone = thumbnail_phone;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    @Override
    public String toString() {
        return "YangziPlate [id=" + id + ", vid=" + vid + ", tid=" + tid + ", vName=" + vName + ", tName=" + tName
                + ", name=" + name + ", path=" + path + ", thumbnail_pad=" + thumbnail_pad + ", thumbnail_phone="
                + thumbnail_phone + ", thumbnail_phone_png=" + thumbnail_phone_png + ", headline=" + headline
                + ", publishDate=" + publishDate + ", subjectId=" + subjectId + ", subjectName=" + subjectName + ", isExistRegion="
                + isExistRegion + ", regionFiles="+regionFiles +", articles=" + articles + "]";
    }
    
    
    
}
