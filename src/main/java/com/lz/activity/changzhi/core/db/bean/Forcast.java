/*
 * Holds one day of weather forecast and converts it for display. High and low are stored as raw
 * Fahrenheit integer strings and become whole Celsius only when read through getHigh, getLow or
 * getTodayTemp. getChinese maps the numeric condition code to a Chinese description. writeToParcel
 * writes the six raw fields and CREATOR reads them back in the same order through the setters, so
 * the two must stay in step.
 */
package com.lz.activity.changzhi.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气预报类
 *
 */
public class Forcast implements Parcelable {

    /**
     * Numeric condition code kept as text; getChinese parses it on each call.
     */
    private String code;
    private String day;//星期
    /**
     * Raw Fahrenheit integer string; getHigh converts it on read.
     */
    private String high;//最高气温
    private String low;
    private String text;
    private String date;// 日期

    /**
     * 温度 华氏 转 摄氏
     * @return String
     */
    private String toChange(String temp){
        // Subtracts 32, divides by 1.8 and truncates toward zero. "100" gives 68/1.8 = 37.78, so
        // "37℃", and "0" gives -17.78, so "-17℃". A null or non-integer string makes
        // Integer.parseInt throw NumberFormatException.
        int change = (int)((Integer.parseInt(temp)-32)/1.8);
        return String.valueOf(change+"℃");
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHigh() {
        // Converts on every read, so the field keeps the unconverted value and repeated calls
        // return the same text.
        return toChange(high);

    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return toChange(low);
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**获取气温状态 */
    public String getTodayTemp(){

        // Joins the converted low and high. Low "60" and high "80" give 28/1.8 → 15 and 48/1.8 →
        // 26, so "15℃~26℃".
        return getLow()+"~"+getHigh();
    }


    /**
     * 获取天气情况的中文
     *
     * @return String
     */
    public String getChinese() {
        String code = this.code;
        String sb;
        // A null or non-numeric code throws NumberFormatException. Several codes share a label;
        // for example, 31 and 32 both give 晴.
        switch (Integer.parseInt(code)) {
            case 0:
                sb = "龙卷风";
                break;
            case 1:
                sb = "热带风暴";
                break;
            case 2:
                sb = "暴风";
                break;
            case 3:
                sb = "大雷雨";
                break;
            case 4:
                sb = "雷阵雨";
                break;
            case 5:
                sb = "雨夹雪";
                break;
            case 6:
                sb = "雨夹雹";
                break;
            case 7:
                sb = "雪夹雹";
                break;
            case 8:
                sb = "冻雾雨";
                break;
            case 9:
                sb = "细雨";
                break;
            case 10:
                sb = "冻雨";
                break;
            case 11:
                sb = "阵雨";
                break;
            case 12:
                sb = "阵雨";
                break;
            case 13:
                sb = "阵雪";
                break;
            case 14:
                sb = "小阵雪";
                break;
            case 15:
                sb = "高吹雪";
                break;
            case 16:
                sb = "雪";
                break;
            case 17:
                sb = "冰雹";
                break;
            case 18:
                sb = "雨淞";
                break;
            case 19:
                sb = "粉尘";
                break;
            case 20:
                sb = "雾";
                break;
            case 21:
                sb = "薄雾";
                break;
            case 22:
                sb = "烟雾";
                break;
            case 23:
                sb = "大风";
                break;
            case 24:
                sb = "风";
                break;
            case 25:
                sb = "冷";
                break;
            case 26:
                sb = "阴";
                break;
            case 27:
                sb = "多云";
                break;
            case 28:
                sb = "多云";
                break;
            case 29:
                sb = "局部多云";
                break;
            case 30:
                sb = "局部多云";
                break;
            case 31:
                sb = "晴";
                break;
            case 32:
                sb = "晴";
                break;
            case 33:
                sb = "转晴";
                break;
            case 34:
                sb = "转晴";
                break;
            case 35:
                sb = "雨夹冰雹";
                break;
            case 36:
                sb = "热";
                break;
            case 37:
                sb = "局部雷雨";
                break;
            case 38:
                sb = "偶有雷雨";
                break;
            case 39:
                sb = "偶有雷雨";
                break;
            case 40:
                sb = "偶有阵雨";
                break;
            case 41:
                sb = "大雪";
                break;
            case 42:
                sb = "零星阵雪";
                break;
            case 43:
                sb = "大雪";
                break;
            case 44:
                sb = "局部多云";
                break;
            case 45:
                sb = "雷阵雨";
                break;
            case 46:
                sb = "阵雪";
                break;
            case 47:
                sb = "局部雷阵雨";
                break;
            // Reached for any parsed code outside 0 to 47, such as 48 or -1.
            default:
                sb = "水深火热";
                break;
        }
        return sb;
    }


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Writes the stored fields rather than the getters, so high and low cross the parcel
		// unconverted and can be converted again on the other side. This order must match
		// createFromParcel.
		parcel.writeString(code);
		parcel.writeString(day);
		parcel.writeString(high);
		parcel.writeString(low);
		parcel.writeString(text);
		parcel.writeString(date);

	}

    /**静态反序列化Creator*/
    public static final Parcelable.Creator<Forcast> CREATOR = new Parcelable.Creator<Forcast>() {
        @Override
        public Forcast createFromParcel(Parcel source) {
            // Reads the strings back in exactly the order writeToParcel wrote them. Reordering
            // either side would put values into the wrong fields.
            Forcast forcast = new Forcast();
            forcast.setCode(source.readString());
            forcast.setDay(source.readString());
            forcast.setHigh(source.readString());
            forcast.setLow(source.readString());
            forcast.setText(source.readString());
            forcast.setDate(source.readString());
            return forcast;
        }

        @Override
        public Forcast[] newArray(int size) {
            // Array elements start as null.
            return new Forcast[size];
        }
    };
}
