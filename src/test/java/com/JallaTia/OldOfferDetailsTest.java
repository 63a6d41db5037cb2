/*
 * Tests the offer_managemenet_system detail screen. It loads an offer by the offer_ID extra,
 * accepts a like only once, books a taxi with the shop's address and coordinates as string extras,
 * and starts the QR scanner with the offer and shop ids. scan renders a QR image with ZXing and
 * gives it to the scanner view, so the scanner's own decoding and its check against the shop run
 * as they do with a camera.
 */
package com.JallaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.JallaTia.activities.QRCodeScannerActivity;
import com.JallaTia.offer_managemenet_system.activities.OfferDetailsActivity;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Offer details: the offer, like, go there by taxi, and the shop's QR code scan that redeems it. */
@RunWith(RobolectricTestRunner.class)
public class OldOfferDetailsTest extends OldOffersTest {

    /**
     * tv_likes getting text is the first sign that the offer has loaded.
     */
    private static OfferDetailsActivity details(String offerId) {
        OfferDetailsActivity screen = start(OfferDetailsActivity.class,
                new Intent(app(), OfferDetailsActivity.class).putExtra("offer_ID", offerId));
        waitFor(() -> !text(screen.getWindow().getDecorView(), R.id.tv_likes).isEmpty());
        return screen;
    }

    /** Shows the scanner a QR code holding the text, as the camera would. */
    private static void scan(QRCodeScannerActivity scanner, String code) throws Exception {
        // Encodes the text as a 200 by 200 module matrix.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) pixels[y * 200 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        QRCodeReaderView camera = scanner.findViewById(R.id.qrdecoderview);
        assertTrue(camera.handleFrame(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888)));
    }

    /**
     * A second like is refused with a toast and leaves the count at likes + 1.
     */
    @Test
    public void detailsShowTheOfferTakeALikeAndGoThereByTaxi() throws Exception {
        passenger();
        OfferDetailsActivity screen = details("1001");
        View root = screen.getWindow().getDecorView();
        assertEquals("Spice Court", text(root, R.id.tvShopName));
        assertEquals("MI Road, near Panch Batti", text(root, R.id.tvAddress));
        assertEquals("31 Dec 2035 11:30", text(root, R.id.tvOfferTillDate));
        int likes = Integer.parseInt(text(root, R.id.tv_likes));

        root.findViewById(R.id.tv_likes).performClick();
        waitFor(() -> "You like this offer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(likes + 1), text(root, R.id.tv_likes));
        root.findViewById(R.id.tv_likes).performClick();
        waitFor(() -> "You already like this offer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(likes + 1), text(root, R.id.tv_likes));

        root.findViewById(R.id.btn_go_with_meri).performClick();
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookTaxiAct.class.getName(), book.getComponent().getClassName());
        assertEquals("MI Road, near Panch Batti", book.getStringExtra("address"));
        // The shop coordinates travel as strings under these extra keys.
        assertEquals("26.9157", book.getStringExtra("shop_latitude"));
        assertEquals("75.8069", book.getStringExtra("shop_longitutde"));
        assertTrue(screen.isFinishing());
    }

    /**
     * The same scanner intent is started twice. Scanning 101 shows a refusal and finishes the
     * scanner; scanning 102 redeems the offer and returns RESULT_OK with 102 as the result.
     */
    @Test
    public void scanningTheShopsCodeRedeemsTheOfferAndAnotherShopsIsRefused() throws Exception {
        passenger();
        OfferDetailsActivity screen = details("1003");
        screen.findViewById(R.id.btn_scan_qr).performClick();
        Intent toScanner = shadowOf(screen).getNextStartedActivity();
        assertEquals("1003", toScanner.getStringExtra("offer_key"));
        assertEquals("102", toScanner.getStringExtra("shop_id"));

        QRCodeScannerActivity wrong = start(QRCodeScannerActivity.class, toScanner);
        scan(wrong, "101");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This coupon can't be redeemed at this shop", dialogText(R.id.message_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertTrue(wrong.isFinishing());

        QRCodeScannerActivity right = start(QRCodeScannerActivity.class, toScanner);
        scan(right, "102");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(R.id.message_text).startsWith("Offer redeemed"));
        assertEquals("Offer redeemed: Rs 50 off on sweets above Rs 300 at Station Road Mishthan", dialogText(R.id.message_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        // The result extra carries the scanned text, which is the shop id.
        assertEquals("102", shadowOf(right).getResultIntent().getStringExtra("result"));
    }
}
