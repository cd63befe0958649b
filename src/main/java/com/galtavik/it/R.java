package com.galtavik.it;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int home_items=0x7f050000;
        public static final int languages=0x7f050001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int listBackColor=0x7f060003;
        public static final int listBorderColor=0x7f060005;
        public static final int listTextColor=0x7f060000;
        public static final int listTextColorLight=0x7f060002;
        public static final int listTextHighlight=0x7f060001;
        public static final int titleBackColor=0x7f060004;
    }
    public static final class drawable {
        public static final int header=0x7f020000;
        public static final int heart=0x7f020001;
        public static final int heart_big=0x7f020002;
        public static final int heart_biggrey=0x7f020003;
        public static final int heart_grey=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int notify=0x7f020006;
        public static final int progress=0x7f020007;
        public static final int search=0x7f020008;
    }
    public static final class id {
        public static final int catHeart=0x7f080008;
        public static final int catvids=0x7f080000;
        public static final int frameLayout1=0x7f080004;
        public static final int homeitems=0x7f080009;
        public static final int imageView1=0x7f080005;
        public static final int indexList=0x7f08000a;
        public static final int search_text=0x7f080002;
        public static final int searchresult=0x7f08000b;
        public static final int tableRow1=0x7f080003;
        public static final int textView1=0x7f080006;
        public static final int textView2=0x7f080007;
        public static final int txt_search=0x7f080001;
        public static final int videoview=0x7f08000c;
    }
    public static final class layout {
        public static final int catvids=0x7f030000;
        public static final int dialog_search=0x7f030001;
        public static final int header=0x7f030002;
        public static final int home=0x7f030003;
        public static final int homelistitem=0x7f030004;
        public static final int list=0x7f030005;
        public static final int searchresult=0x7f030006;
        public static final int videoplay=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int language=0x7f040007;
        public static final int language_english=0x7f040008;
        public static final int language_italian=0x7f040009;
        public static final int most_popular_categories=0x7f040005;
        public static final int most_popular_categories_en=0x7f040006;
        public static final int most_popular_videos=0x7f040003;
        public static final int most_popular_videos_en=0x7f040004;
        public static final int most_recent_videos=0x7f040001;
        public static final int most_recent_videos_en=0x7f040002;
    }
    public static final class xml {
        public static final int prefs=0x7f070000;
    }
}
