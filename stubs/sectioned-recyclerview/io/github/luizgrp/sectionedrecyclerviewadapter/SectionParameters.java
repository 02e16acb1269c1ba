// Replacement for SectionedRecyclerViewAdapter's SectionParameters (not served): says how a Section gets its views.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final Integer headerResourceId;
    final boolean itemViewWillBeProvided;

    private SectionParameters(Builder builder) {
        this.headerResourceId = builder.headerResourceId;
        this.itemViewWillBeProvided = builder.itemViewWillBeProvided;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer headerResourceId;
        private boolean itemViewWillBeProvided;

        private Builder() {
        }

        /** Item views come from Section.getItemView. */
        public Builder itemViewWillBeProvided() {
            this.itemViewWillBeProvided = true;
            return this;
        }

        /** Layout inflated for the section's header row. */
        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            // Throws unless itemViewWillBeProvided() was called; the library also accepts an item
            // layout id.
            if (!itemViewWillBeProvided) {
                throw new IllegalStateException("only itemViewWillBeProvided() is supported");
            }
            return new SectionParameters(this);
        }
    }
}
