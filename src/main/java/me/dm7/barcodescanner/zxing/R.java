package me.dm7.barcodescanner.zxing;

public final class R {
    private R() {}

    public static final class attr {
        public static final int borderAlpha=0x7f040046;
        public static final int borderColor=0x7f040047;
        public static final int borderLength=0x7f040048;
        public static final int borderWidth=0x7f040049;
        public static final int cornerRadius=0x7f0400fa;
        public static final int finderOffset=0x7f040139;
        public static final int laserColor=0x7f040182;
        public static final int laserEnabled=0x7f040183;
        public static final int maskColor=0x7f0401db;
        public static final int roundedCorner=0x7f04021e;
        public static final int shouldScaleToFill=0x7f040230;
        public static final int squaredFinder=0x7f040242;
        
        private attr() {}
    }

    public static final class color {
        public static final int viewfinder_border=0x7f0600f3;
        public static final int viewfinder_laser=0x7f0600f4;
        public static final int viewfinder_mask=0x7f0600f5;
        
        private color() {}
    }

    public static final class integer {
        public static final int viewfinder_border_length=0x7f0a0017;
        public static final int viewfinder_border_width=0x7f0a0018;
        
        private integer() {}
    }

    public static final class styleable {
        
        private styleable() {}

        // custom attributes
        public static final int[] BarcodeScannerView={
            0x7f040046, 0x7f040047, 0x7f040048,
            0x7f040049, 0x7f0400fa, 0x7f040139, 0x7f040182, 0x7f040183,
            0x7f0401db, 0x7f04021e, 0x7f040230, 0x7f040242
        };
        public static final int BarcodeScannerView_borderAlpha=0;
        public static final int BarcodeScannerView_borderColor=1;
        public static final int BarcodeScannerView_borderLength=2;
        public static final int BarcodeScannerView_borderWidth=3;
        public static final int BarcodeScannerView_cornerRadius=4;
        public static final int BarcodeScannerView_finderOffset=5;
        public static final int BarcodeScannerView_laserColor=6;
        public static final int BarcodeScannerView_laserEnabled=7;
        public static final int BarcodeScannerView_maskColor=8;
        public static final int BarcodeScannerView_roundedCorner=9;
        public static final int BarcodeScannerView_shouldScaleToFill=10;
        public static final int BarcodeScannerView_squaredFinder=11;
    }

}
