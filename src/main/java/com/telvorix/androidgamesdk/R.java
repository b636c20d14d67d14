package com.telvorix.androidgamesdk;

public final class R {
    public static final class attr {
        public static final int adId=0x7f010062;
        public static final int fontName=0x7f010116;
    }
    public static final class drawable {
        public static final int blankcard=0x7f02006d;
        public static final int defaultad=0x7f020127;
    }
    public static final class layout {
        public static final int main=0x7f03003e;
    }
    public static final class string {
        public static final int amazon_app_name=0x7f0900de;
        public static final int amazon_company_name=0x7f0900df;
        public static final int authenticated_role=0x7f0900e2;
        public static final int aws_account_id=0x7f0900e3;
        public static final int cognito_identity_pool=0x7f0900e6;
        public static final int unauthenticated_role=0x7f0900f1;
    }
    public static final class styleable {
        public static final int[] AndroidAD={
            0x7f010062
        };
        public static final int AndroidAD_adId=0;
        public static final int[] CustomTextView={
            0x7f010116
        };
        public static final int CustomTextView_fontName=0;
    }
}
