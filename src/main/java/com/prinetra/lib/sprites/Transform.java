/*
 * Contract for filling a direct and an inverse 4x4 matrix.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.math.Matrix4;

public interface Transform {
    void updateDirectMatrix(Matrix4 direct);
    void updateInverseMatrix(Matrix4 inverse);
}
