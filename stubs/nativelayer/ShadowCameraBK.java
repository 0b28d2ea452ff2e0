// Stand-in for the game's native (C++) layer, which is not rebuilt: a Robolectric shadow of CameraBK
// that takes its native calls and keeps the last state and barcode it was sent.
package nativelayer;

import com.zallavo.barcodeknightfree.CameraBK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CameraBK.class)
public class ShadowCameraBK extends ShadowActivity {
    private Integer state;
    private Double barcode;

    @Implementation
    protected int CameraTakeState(int nStatus) {
        state = nStatus;
        return 0;
    }

    @Implementation
    protected double BarcodeSend(double dbBarcode) {
        barcode = dbBarcode;
        return 0;
    }

    public Integer getState() {
        return state;
    }

    public Double getBarcode() {
        return barcode;
    }
}
