package jp.live2d.base;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import jp.live2d.ModelContext;
import jp.live2d.context.IBaseContext;
import jp.live2d.id.BaseDataID;
import jp.live2d.io.BReader;
import jp.live2d.param.ParamBinding;

public class WarpDeformerTest {

    /** 2x2 cells over x 10..110, y 20..70, the middle point pushed by (10, 10), shifted by dx. */
    private static float[] grid(float dx) {
        // Nine points of x, y. The middle point, index 4, sits at floats 8 and 9.
        float[] g = new float[18];
        for (int row = 0; row <= 2; row++) {
            for (int col = 0; col <= 2; col++) {
                int i = (row * 3 + col) * 2;
                g[i] = 10 + col * 50 + dx;
                g[i + 1] = 20 + row * 25;
            }
        }
        g[8] += 10;
        g[9] += 10;
        return g;
    }

    @Test
    public void warpPointsInterpolatesInsideTheCellAndExtrapolatesOutside() throws Exception {
        // a deformer read from model data: no parameter, one grid
        ArrayList<float[]> grids = new ArrayList<float[]>();
        grids.add(grid(10));
        // The writes follow the order readV2 reads them in; a change on either side breaks the
        // read.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new BaseDataID("D_FACE"));
        out.writeObject(null);
        out.writeInt(2);
        out.writeInt(2);
        out.writeObject(new ParamBinding());
        out.writeObject(grids);
        out.writeObject(new float[]{1});
        out.close();
        WarpDeformer deformer = new WarpDeformer();
        deformer.readV2(new BReader(new ByteArrayInputStream(bytes.toByteArray())));

        ModelContext mdc = new ModelContext();
        IBaseContext context = deformer.createContext(mdc);
        deformer.updateState(mdc, context);

        // inside on the pushed cell corner's triangle, next to the grid on the left, far away
        float[] src = {0.375F, 0.375F, -1F, 0.5F, 5F, -3F};
        float[] dst = new float[6];
        deformer.transformPoints(mdc, context, src, dst, 3, 0, 2);

        // the grid sits 10 to the right
        assertArrayEquals(new float[]{62.5F, 43.75F, -80F, 45F, 520F, -130F}, dst, 1e-3F);
    }
}
