// Stand-in for QRCodeReaderView (com.dlazaro66.qrcodereaderview), the camera QR reader view, which
// can't be had here. It acts as a camera device: while the camera is started and decoding is
// enabled, each frame handed to handleFrame(Bitmap) is decoded with zxing, and a QR code found in
// it is reported to the OnQRCodeReadListener on the main thread, as the camera would report it.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private boolean previewing;
    private boolean torchEnabled;
    private boolean frontCamera;
    private long autofocusInterval;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    public void setAutofocusInterval(long intervalMillis) {
        autofocusInterval = intervalMillis;
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
    }

    public void setFrontCamera() {
        frontCamera = true;
    }

    public void setBackCamera() {
        frontCamera = false;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    /**
     * A camera frame. Returns true when a QR code was found in it and will be reported; frames
     * arriving while the camera is stopped or decoding is off are dropped, as on a device.
     */
    public boolean handleFrame(Bitmap frame) {
        if (!previewing || !decodingEnabled || listener == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        final Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception notFound) {
            return false;
        }
        ResultPoint[] resultPoints = result.getResultPoints();
        final PointF[] points = new PointF[resultPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQRCodeRead(result.getText(), points);
                }
            }
        });
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preview area: dark while the camera runs, grey while it is stopped.
        canvas.drawColor(previewing ? Color.rgb(20, 20, 20) : Color.GRAY);
    }
}
