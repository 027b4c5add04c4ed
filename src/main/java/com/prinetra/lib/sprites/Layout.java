/*
 * Caches a Transform's direct and inverse matrices and rebuilds each one lazily from identity the
 * first time it is requested after refreshMatrices marks both dirty. Callers must call
 * refreshMatrices after changing the transform, or the previously cached matrices keep being
 * returned.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.math.Matrix4;

public class Layout {
    private final Transform transform;
    /**
     * Both matrices are reused across rebuilds and returned by reference, so callers see later
     * updates and must not modify them.
     */
    private final Matrix4 directMatrix = new Matrix4();
    private final Matrix4 inverseMatrix = new Matrix4();
    private boolean directMatrixDirty = true;
    private boolean inverseMatrixDirty = true;

    public Layout(Transform transform) {
        this.transform = transform;
    }

    public void refreshMatrices() {
        this.directMatrixDirty = true;
        this.inverseMatrixDirty = true;
    }

    /**
     * Package-private; SimpleShader.render reads it as the projection.
     */
    Matrix4 getDirectMatrix() {
        if (directMatrixDirty) {
            directMatrix.identity();
            updateDirectMatrix(directMatrix);
            directMatrixDirty = false;
        }
        return directMatrix;
    }

    public Matrix4 getInverseMatrix() {
        if (inverseMatrixDirty) {
            inverseMatrix.identity();
            updateInverseMatrix(inverseMatrix);
            inverseMatrixDirty = false;
        }
        return inverseMatrix;
    }

    private void updateDirectMatrix(Matrix4 directMatrix) {
        transform.updateDirectMatrix(directMatrix);
    }

    private void updateInverseMatrix(Matrix4 inverseMatrix) {
        transform.updateInverseMatrix(inverseMatrix);
    }
}
