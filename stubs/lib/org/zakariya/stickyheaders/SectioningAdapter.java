// Stand-in for the sticky-headers library's SectioningAdapter (org.zakariya.stickyheaders),
// written from the app's calls: a RecyclerView adapter over sections. Each section takes these
// adapter positions in turn: its header (when it has one), one empty ghost-header row, its items,
// then its footer (when it has one); so item 0 of section 0 sits at position 2. The subclass's
// own user types reach its onCreate…/onBind… methods.
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {
    /** Row kinds; a RecyclerView view type is userType * KINDS + kind. */
    private static final int HEADER = 0, GHOST_HEADER = 1, ITEM = 2, FOOTER = 3, KINDS = 4;

    /** For each adapter position: {kind, section index, item index}; built when first needed. */
    private List<int[]> rows;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract boolean doesSectionHaveFooter(int sectionIndex);

    public abstract int getSectionHeaderUserType(int sectionIndex);

    public abstract int getSectionItemUserType(int sectionIndex, int itemIndex);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public abstract GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    /** Footers have one user type, 0. */
    public abstract FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    public abstract void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType);

    /** Re-reads every section's shape from the subclass and refreshes the whole list. */
    public void notifyAllSectionsDataSetChanged() {
        rows = null;
        notifyDataSetChanged();
    }

    private List<int[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            for (int s = 0; s < getNumberOfSections(); s++) {
                if (doesSectionHaveHeader(s)) {
                    rows.add(new int[] {HEADER, s, 0});
                }
                rows.add(new int[] {GHOST_HEADER, s, 0});
                for (int i = 0; i < getNumberOfItemsInSection(s); i++) {
                    rows.add(new int[] {ITEM, s, i});
                }
                if (doesSectionHaveFooter(s)) {
                    rows.add(new int[] {FOOTER, s, 0});
                }
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = rows().get(position);
        switch (row[0]) {
            case HEADER:
                return getSectionHeaderUserType(row[1]) * KINDS + HEADER;
            case ITEM:
                return getSectionItemUserType(row[1], row[2]) * KINDS + ITEM;
            default:
                return row[0];
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int userType = viewType / KINDS;
        switch (viewType % KINDS) {
            case HEADER:
                return onCreateHeaderViewHolder(parent, userType);
            case GHOST_HEADER:
                return onCreateGhostHeaderViewHolder(parent);
            case ITEM:
                return onCreateItemViewHolder(parent, userType);
            default:
                return onCreateFooterViewHolder(parent, userType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] row = rows().get(position);
        int userType = holder.getItemViewType() / KINDS;
        switch (row[0]) {
            case HEADER:
                onBindHeaderViewHolder((HeaderViewHolder) holder, row[1], userType);
                break;
            case ITEM:
                onBindItemViewHolder((ItemViewHolder) holder, row[1], row[2], userType);
                break;
            case FOOTER:
                onBindFooterViewHolder((FooterViewHolder) holder, row[1], userType);
                break;
        }
    }
}
