/*
 * Holds text sizes in sp and a web text zoom percentage for three reading-size levels. The static
 * textSizeStyleDefault keeps the base values from the field initializers. normal(), larger() and
 * largest() build new instances by offsetting those bases, and reset copies such an instance's
 * values into this one. The equal* methods turn a pixel size back into sp with
 * MyApp.myApp.scaledDensity and compare it with the stored value, so callers can tell whether a
 * view already uses the current level.
 */
package com.lornelor.dxxw.model.local;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.m_share.utils.LogUtils;

public class TextSizeStyle {
    /**
     * These are values of text_size_index. The private constructor maps its argument 0, 1 and 2 to
     * 1, 2 and 3.
     */
    public static final int NORMAL_TEXT_INDEX=1;
    public static final int LARGER_TEXT_INDEX=2;
    public static final int LARGEST_TEXT_INDEX=3;
    /**
     * Each level step adds this much to the four largest sizes (18, 17, 16, 15).
     */
    static final int factor=2;
    /**
     * Built with the public constructor, so it holds the field initializer values. Every offset
     * style reads its fields, so changing them through setters or reset shifts every style built
     * afterwards.
     */
    public static  TextSizeStyle textSizeStyleDefault=new TextSizeStyle();


    //新闻频道
    int channeltitle=16;

    /**
     * Percentage; 100 is the base that the larger levels add to.
     */
    int webtextZoom= 100;
    int text_normal_18=18;
    int text_normal_17=17;
    int text_normal_16=16;
    int text_normal_15=15;
    int text_normal_14=14;
    int text_normal_13=13;
    int text_normal_12 = 12;
    int text_normal_10=10;
    int text_normal_9=9;


    @Override
    public String toString() {
        return "TextSizeStyle{" +
                "channeltitle=" + channeltitle +
                ", webtextZoom=" + webtextZoom +
                ", text_normal_18=" + text_normal_18 +
                ", text_normal_17=" + text_normal_17 +
                ", text_normal_16=" + text_normal_16 +
                ", text_normal_15=" + text_normal_15 +
                ", text_normal_14=" + text_normal_14 +
                ", text_normal_13=" + text_normal_13 +
                ", text_normal_12=" + text_normal_12 +
                ", text_normal_10=" + text_normal_10 +
                ", text_normal_9=" + text_normal_9 +
                ", text_size_index=" + text_size_index +
                '}';
    }

    public TextSizeStyle(){

    }

    private TextSizeStyle(int index){
        // For index 2, addsize is 4, giving sizes 22, 21, 20 and 19.
        int addsize=index*factor;
        text_normal_18=textSizeStyleDefault.text_normal_18+addsize;
        text_normal_17=textSizeStyleDefault.text_normal_17+addsize;
        text_normal_16=textSizeStyleDefault.text_normal_16+addsize;
        text_normal_15=textSizeStyleDefault.text_normal_15+addsize;

        // Index 1 gives zoom 112, channeltitle 18, and 15 and 14 for the 14 and 13 sizes. Index 2
        // gives zoom 125 with the same smaller sizes as index 1. Any other index takes the normal
        // values here, but the four largest sizes above still carry index*2; for example, index 3
        // gives text_normal_18 = 24.
        switch (index){
            case 0:
                text_size_index=NORMAL_TEXT_INDEX;
                webtextZoom=100;
                channeltitle=textSizeStyleDefault.channeltitle+0;
                text_normal_14=textSizeStyleDefault.text_normal_14+0;
                text_normal_13=textSizeStyleDefault.text_normal_13+0;
                text_normal_12=textSizeStyleDefault.text_normal_12+0;
                text_normal_10=textSizeStyleDefault.text_normal_10+0;
                text_normal_9=textSizeStyleDefault.text_normal_9+0;
                break;
            case 1:
                text_size_index=LARGER_TEXT_INDEX;
                // Field initializers run before this constructor body, so += starts from 100.
                webtextZoom+=12;
                channeltitle=textSizeStyleDefault.channeltitle+2;
                text_normal_14=textSizeStyleDefault.text_normal_14+1;
                text_normal_13=textSizeStyleDefault.text_normal_13+1;
                text_normal_12=textSizeStyleDefault.text_normal_12+0;
                text_normal_10=textSizeStyleDefault.text_normal_10+0;
                text_normal_9=textSizeStyleDefault.text_normal_9+0;
                break;
            case 2:
                text_size_index=LARGEST_TEXT_INDEX;
                webtextZoom+=25;
                channeltitle=textSizeStyleDefault.channeltitle+2;
                text_normal_14=textSizeStyleDefault.text_normal_14+1;
                text_normal_13=textSizeStyleDefault.text_normal_13+1;
                text_normal_12=textSizeStyleDefault.text_normal_12+0;
                text_normal_10=textSizeStyleDefault.text_normal_10+0;
                text_normal_9=textSizeStyleDefault.text_normal_9+0;
                break;
            default:
                text_size_index=NORMAL_TEXT_INDEX;
                webtextZoom=100;
                channeltitle=textSizeStyleDefault.channeltitle+0;
                text_normal_14=textSizeStyleDefault.text_normal_14+0;
                text_normal_13=textSizeStyleDefault.text_normal_13+0;
                text_normal_12=textSizeStyleDefault.text_normal_12+0;
                text_normal_10=textSizeStyleDefault.text_normal_10+0;
                text_normal_9=textSizeStyleDefault.text_normal_9+0;

                break;
        }

    }
    public int getText_size_index() {
        return text_size_index;
    }

    public void setText_size_index(int text_size_index) {
        this.text_size_index = text_size_index;
    }

    /**
     * Instances from the public constructor start with this value, textSizeStyleDefault included.
     * It equals LARGER_TEXT_INDEX even though their sizes are the unoffset bases.
     */
    int text_size_index=2;
    public int getText_normal_18() {
        return text_normal_18;
    }

    public void setText_normal_18(int text_normal_18) {
        this.text_normal_18 = text_normal_18;
    }

    public int getText_normal_15() {
        return text_normal_15;
    }

    public void setText_normal_15(int text_normal_15) {
        this.text_normal_15 = text_normal_15;
    }

    public int getText_normal_14() {
        return text_normal_14;
    }

    public void setText_normal_14(int text_normal_14) {
        this.text_normal_14 = text_normal_14;
    }

    public int getText_normal_13() {
        return text_normal_13;
    }

    public void setText_normal_13(int text_normal_13) {
        this.text_normal_13 = text_normal_13;
    }

    public int getText_normal_12() {
        return text_normal_12;
    }

    public void setText_normal_12(int text_normal_12) {
        this.text_normal_12 = text_normal_12;
    }

    public int getText_normal_10() {
        return text_normal_10;
    }

    public void setText_normal_10(int text_normal_10) {
        this.text_normal_10 = text_normal_10;
    }

    public int getText_normal_9() {
        return text_normal_9;
    }

    public void setText_normal_9(int text_normal_9) {
        this.text_normal_9 = text_normal_9;
    }

    public int getWebtextZoom() {
        return webtextZoom;
    }

    public void setWebtextZoom(int webtextZoom) {
        this.webtextZoom = webtextZoom;
    }

    public boolean  equalTextNormal_18(float textsize){
        // Adding 0.5 before the int cast rounds positive values to the nearest sp. With
        // scaledDensity 3, 54px gives 54/3+0.5=18.5, which becomes 18 and matches the normal
        // text_normal_18.
        int textnormal_18=(int) (textsize / MyApp.myApp.scaledDensity + 0.5f);
        if (text_normal_18==textnormal_18){
            return true;
        }else{
            return false;
        }


    }

    public boolean  equalTextNormal_17(float textsize){
        int textnormal_17=(int) (textsize / MyApp.myApp.scaledDensity + 0.5f);
        if (text_normal_17==textnormal_17){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Compares against channeltitle itself, the unselected size; a tab sized with
     * getChanneltitleselected (2 larger) will not match.
     */
    public boolean equalChanneltitle(float channeltitle) {
        int textcha=(int) (channeltitle / MyApp.myApp.scaledDensity + 0.5f);
        if (this.channeltitle==textcha){
            return true;
        }else {
            return false;
        }

    }


    public boolean  equalTextNormal_16(float textsize){
        int textnormal_16=(int) (textsize / MyApp.myApp.scaledDensity + 0.5f);
        if (text_normal_16==textnormal_16){
            return true;
        }else{
            return false;
        }
    }

    public boolean equalTextNormal_15(float textsize){
        int textnormal_15=(int) (textsize / MyApp.myApp.scaledDensity + 0.5f);
        if (text_normal_15==textnormal_15){
            return true;
        }else{
            return false;
        }
    }

    public boolean equalTextNormal_14(float textsize){
        int textnormal_14=(int) (textsize / MyApp.myApp.scaledDensity + 0.5f);
        LogUtils.i("jfkldjsalkfda",text_normal_14+"===="+textnormal_14);
        if (text_normal_14==textnormal_14){
            return true;
        }else{
            return false;
        }


    }

    public int getText_normal_17() {
        return text_normal_17;
    }

    public void setText_normal_17(int text_normal_17) {
        this.text_normal_17 = text_normal_17;
    }

    /**
     * At the larger level channeltitle is 18, so unselected tabs use 18 and selected tabs use 20.
     */
    public int getChanneltitleUnselected() {
        return channeltitle+0;
    }
    public int getChanneltitleselected() {
        return channeltitle+2;
    }



    public void setChanneltitle(int channeltitle) {
        this.channeltitle = channeltitle;
    }

    public int getText_normal_16() {
        return text_normal_16;
    }

    public void setText_normal_16(int text_normal_16) {
        this.text_normal_16 = text_normal_16;
    }

    /**
     * Results depend only on textSizeStyleDefault, not on the instance these are called on.
     */
    public  TextSizeStyle normal(){
        return new TextSizeStyle(0);
    }
    public  TextSizeStyle larger(){
        return new TextSizeStyle(1);
    }
    public  TextSizeStyle largest(){
        return new TextSizeStyle(2);
    }
    /**
     * Copies every field, index and zoom included, so code holding this object sees the new level
     * without replacing its reference.
     */
    public void reset(TextSizeStyle size){

        text_size_index=size.text_size_index;

        text_normal_18=size.text_normal_18;
        text_normal_17=size.text_normal_17;
        text_normal_16=size.text_normal_16;
        text_normal_15=size.text_normal_15;
        text_normal_14=size.text_normal_14;
        text_normal_13=size.text_normal_13;
        text_normal_12=size.text_normal_12;
        text_normal_10=size.text_normal_10;
        text_normal_9=size.text_normal_9;
        channeltitle=size.channeltitle;

        webtextZoom=size.webtextZoom;




    }

}
