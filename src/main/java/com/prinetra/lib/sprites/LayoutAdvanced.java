/*
 * Caches direct and inverse matrices for a node in a tree of layouts, rebuilding each lazily from
 * identity after it is marked dirty. A node's direct matrix applies every ancestor's transform
 * from the root down and then its own. The inverse applies its own inverse first and then each
 * ancestor's going up. refreshMatrices marks this node and all descendants dirty, because their
 * matrices include this node's transform.
 */
package com.prinetra.lib.sprites;

import com.prinetra.lib.collections.MutableLst;
import com.prinetra.lib.collections.SimpleLst;
import com.prinetra.lib.math.Matrix4;

public class LayoutAdvanced {
    private final Transform transform;
    private LayoutAdvanced parent;
    private final Matrix4 directMatrix = new Matrix4();
    private final Matrix4 inverseMatrix = new Matrix4();
    private boolean directMatrixDirty = true;
    private boolean inverseMatrixDirty = true;
    private final MutableLst<LayoutAdvanced> children = new SimpleLst<>();

    public LayoutAdvanced(Transform transform) {
        this.transform = transform;
    }

    /**
     * Keeps both parents' children lists in sync with parent; null detaches the node.
     */
    public void setParent(LayoutAdvanced parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        // Cached matrices are left as they are here, so after reparenting, call refreshMatrices to
        // rebuild this node and its descendants with the new ancestor chain.
        this.parent = parent;
        if (this.parent != null) {
            this.parent.children.add(this);
        }
    }

    public void refreshMatrices() {
        this.directMatrixDirty = true;
        this.inverseMatrixDirty = true;
        // Recurses into the whole subtree, since every descendant's matrix is built from this
        // node's transform.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            children.get(i).refreshMatrices();
        }
    }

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

    /**
     * The recursion reaches the root before any transform is applied, so for a chain root, a, b,
     * node b's matrix receives root, then a, then b.
     */
    private void updateDirectMatrix(Matrix4 directMatrix) {
        if (parent != null) {
            parent.updateDirectMatrix(directMatrix);
        }
        transform.updateDirectMatrix(directMatrix);
    }

    /**
     * The order is the reverse of the direct case: for the chain root, a, b, node b's inverse
     * applies b's inverse, then a's, then root's.
     */
    private void updateInverseMatrix(Matrix4 inverseMatrix) {
        transform.updateInverseMatrix(inverseMatrix);
        if (parent != null) {
            parent.updateInverseMatrix(inverseMatrix);
        }
    }

}
