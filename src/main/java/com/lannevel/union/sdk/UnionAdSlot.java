/*
 * Describes one ad request as nine values that a caller sets through the nested Builder and then
 * reads back through plain getters. The Builder writes into a private working instance, and
 * build() copies every field into a new instance. One builder can therefore produce several slots,
 * and setter calls made after build() leave earlier slots unchanged.
 */
package com.lannevel.union.sdk;

/**
 * One ad request: the slot, how many ads, the express view size in dp and the slot's options.
 * Built with {@link Builder}.
 */
public class UnionAdSlot {
    private long slotId;
    /**
     * Defaults to one ad when setAdCount is not called, and every other field starts at the Java
     * zero value (0, 0f or false). No range is checked, so a zero or negative count passes through
     * as given.
     */
    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private boolean isForce;
    private int slotType;
    private int orientation;
    private int scene;

    /**
     * Private, so outside this class instances come only from Builder.build().
     */
    private UnionAdSlot() {
    }

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public boolean isForce() {
        return isForce;
    }

    public int getSlotType() {
        return slotType;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Layout scene of a draw video ad (0 = default detail card, 1..3 = the title row layouts). */
    public int getScene() {
        return scene;
    }

    public static class Builder {
        /**
         * Working copy that each setter mutates and returns the builder for chaining. It is not
         * handed out; build() only copies from it.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            slot.isForce = isForce;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        public UnionAdSlot build() {
            // Builds a fresh object on each call. If build() returned the working copy, later
            // setter calls would alter a slot that was already built.
            UnionAdSlot built = new UnionAdSlot();
            built.slotId = slot.slotId;
            built.adCount = slot.adCount;
            built.expressViewWidth = slot.expressViewWidth;
            built.expressViewHeight = slot.expressViewHeight;
            built.template = slot.template;
            built.isForce = slot.isForce;
            built.slotType = slot.slotType;
            built.orientation = slot.orientation;
            built.scene = slot.scene;
            return built;
        }
    }
}
