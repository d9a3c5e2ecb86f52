/*
 * Flattens a two-level tree of header objects and their child objects into one RecyclerView list
 * kept in mDataLinkedList, where each header is followed directly by its shown children.
 * Subclasses supply holders and binding through the four abstract methods; getItemViewType reads
 * each node's ViewType so onCreateViewHolder and onBindViewHolder route headers and children to
 * the matching pair. Headers are found by the object they wrap, since HeaderNode.equals compares
 * against that object, so adding the same parent twice reuses the stored header. hideChild and
 * displayChild remove or reinsert a header's children and redraw the whole list.
 */
package com.jd.wxsq.jzcollocation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jd.wxsq.jztool.ConvertUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class TreeAdapter extends RecyclerView.Adapter {

    /**
     * Integer view-type codes handed to RecyclerView; getItemViewType maps the ViewType enum onto
     * these and onCreateViewHolder maps them back.
     */
    private static final int HEADER = 0;
    private static final int CHILD = 1;

    /**
     * Flat display order: each HeaderNode followed by its shown ChildNodes. Hidden children stay
     * only in their header's mChildNodeList.
     */
    private LinkedList<Object> mDataLinkedList = new LinkedList<>();

    public abstract HeaderTreeViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract ChildTreeViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(HeaderTreeViewHolder holder, int position, HeaderNode headerNode);
    public abstract void onBindChildView(ChildTreeViewHolder childView, int position, ChildNode data);

    @Override
    public TreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEADER ? onCreateHeaderViewHolder(parent,viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The casts rely on RecyclerView handing back a holder created for this position's view
        // type. The bottom margin below is written for every position, not only the last, because
        // holders are reused and would keep an old 50dp margin; item views need MarginLayoutParams
        // or that cast fails.
        if (getItemViewType(position) == HEADER) {
        HeaderNode headerNode = (HeaderNode) mDataLinkedList.get(position);
            onBindHeaderView((HeaderTreeViewHolder) holder, position, headerNode);
        } else {
            ChildNode childNode = (ChildNode) mDataLinkedList.get(position);
            onBindChildView((ChildTreeViewHolder) holder, position, childNode);
        }

        //最后一项留出底部间距，其余项清除
        if (position == mDataLinkedList.size() - 1) {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ConvertUtil.dp2px(holder.itemView.getContext(), 50);
        }else {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ConvertUtil.dp2px(holder.itemView.getContext(), 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only nodes typed ViewType.CHILD become CHILD; every other node becomes HEADER.
        return ((Node) mDataLinkedList.get(position)).getType() == ViewType.CHILD ? CHILD : HEADER;
    }

    @Override
    public int getItemCount() {
        return mDataLinkedList.size();
    }

    /**
     * 隐藏子view
     * @param object 子view所属的HeaderNode对象
     */
    protected void hideChild(Object object) {
        // Children are matched by Object.equals, which ChildNode does not override, so only the
        // exact instances in the header's list are removed and any not in the adapter list are
        // skipped. Neither this method nor displayChild changes the header's isDisplayChild flag,
        // which addHeaderViewChild reads.
        if (object instanceof HeaderNode) {
            HeaderNode headerNode = (HeaderNode) object;
            ArrayList<ChildNode> childNodeList = headerNode.getChildNodeList();
            for (ChildNode childNode: childNodeList) {
                mDataLinkedList.remove(childNode);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 显示子view
     * @param object 子view所属的HeaderNode对象
     */
    protected void displayChild(Object object) {
        if (object instanceof HeaderNode) {
            HeaderNode headerNode = (HeaderNode) object;
            // Children go back directly after the header in list order: with the header at index 3
            // and two children, they land at 4 and 5. If the header is not in the list, indexOf
            // gives -1 and insertion starts at index 0.
            int headerIndex = mDataLinkedList.indexOf(headerNode);
            ArrayList<ChildNode> childNodeList = headerNode.getChildNodeList();
            int index = headerIndex;
            for (ChildNode childNode: childNodeList) {
                mDataLinkedList.add(++index, childNode);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 添加headerView
     * @param object headerView对应的object
     */
    public void addHeaderView(Object object) {
        HeaderNode headerNode = new HeaderNode(object);
        // contains ends up comparing each stored header's wrapped object with this one, so a
        // parent already present is not added again. No notifyDataSetChanged is issued here; the
        // new header shows once a later call notifies the adapter.
        if (!mDataLinkedList.contains(headerNode)) {
            mDataLinkedList.add(headerNode);
        }
    }

    /**
     * 添加headerView其对应的子View
     * @param parent headerView对应的object对象 如果已经添加了对应的parent object对象则不会再添加
     * @param data  parent 对应子view的数据源 可以是一个ArrayList也可以是一个普通Object
     *              如果是一个ArrayList则会将整个ArrayList的数据被添加到parent子view中
     */
    public void addHeaderViewChild(Object parent, Object data) {
        // The new node serves for lookup; if an equal header exists, the stored one replaces it so
        // children attach to the node in the list.
        HeaderNode headerNode = new HeaderNode(parent);
        int headerIndex;
        if (!mDataLinkedList.contains(headerNode)) {
            mDataLinkedList.add(headerNode);
            headerIndex = mDataLinkedList.indexOf(headerNode);
        }else {
            headerIndex = mDataLinkedList.indexOf(headerNode);
            headerNode = (HeaderNode) mDataLinkedList.get(headerIndex);
        }

        // Counted before adding, so the offsets below point just past the children already there.
        // Trace for the list branch with the header at 0 and 2 existing children: the first new
        // child goes to 1+2 = 3, the next to 2+2 = 4, keeping input order.
        int childCounts = headerNode.getChildCounts();
        if (data instanceof ArrayList) {
            //List view需要进行字view添加
            ArrayList<?> childList = (ArrayList<?>) data;
            for (Object itemData: childList) {
                ChildNode childNode = new ChildNode(itemData);
                childNode.setHeaderNode(headerNode);
                // Positions are 1-based within the header: the first child gets 0+1 = 1.
                childNode.setPosition(headerNode.getChildCounts()+1);
                headerNode.addChildNode(childNode);
                //如果该headerView不隐藏子view才进行添加显示
                if (headerNode.isDisplayChild()) {
                    headerIndex++;
                    mDataLinkedList.add(headerIndex+childCounts,childNode);
                }
            }
            // The list branch notifies even when nothing was inserted because children are hidden;
            // the single-object branch notifies only after an insert.
            notifyDataSetChanged();
        }else {
            ChildNode childNode = new ChildNode(data);
            childNode.setHeaderNode(headerNode);
            childNode.setPosition(headerNode.getChildCounts()+1);
            headerNode.addChildNode(childNode);
            if (headerNode.isDisplayChild()) {
                mDataLinkedList.add(headerIndex+childCounts+1,childNode);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Kind of a node or holder; mapped to the HEADER and CHILD int codes for RecyclerView.
     */
    enum ViewType {
        HEADER,
        CHILD,
    }

    /**
     * treeView header对应的数据结果
     */
    public class HeaderNode extends Node{

        /**
         * All children of this header, shown or not; hideChild and displayChild move these in and
         * out of the adapter list.
         */
        private ArrayList<ChildNode> mChildNodeList = new ArrayList<>();
        /**
         * Starts true, so new children appear at once unless a caller sets it false first.
         */
        private boolean isDisplayChild = true;
        private Object data;
        public HeaderNode(Object data) {
            super();
            setType(ViewType.HEADER);
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public ArrayList<ChildNode> getChildNodeList() {
            return mChildNodeList;
        }

        public void addChildNode(ChildNode childNode) {
            mChildNodeList.add(childNode);
        }

        public int getChildCounts() {
            return mChildNodeList.size();
        }

        public void setIsDisplayChild(boolean isDisplayChild) {
            this.isDisplayChild = isDisplayChild;
        }

        public boolean isDisplayChild() {
            return this.isDisplayChild;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares the argument with the wrapped object, not with another node; when a list
            // search calls a stored header's equals with a wrapped object, the result is that
            // object's equals on the stored header's data. A null argument throws
            // NullPointerException.
            return obj.equals(data);
        }

    }

    /**
     * TreeView 子View的内容
     */
    public class ChildNode extends Node{
        private Object data;
        private HeaderNode mHeaderNode;
        /**
         * 1-based index among the header's children, taken from the child count when it was added.
         */
        private int position;

        public ChildNode(Object data) {
            super();
            setType(ViewType.CHILD);
            this.data = data;
        }

        public void setHeaderNode(HeaderNode headerNode) {
            this.mHeaderNode = headerNode;
        }

        public HeaderNode getHeaderNode() {
            return mHeaderNode;
        }

        public Object getData() {
            return data;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    private class Node {
        ViewType type;

        public ViewType getType() {
            return type;
        }

        public void setType(ViewType type) {
            this.type = type;
        }

    }

    public static class HeaderTreeViewHolder extends TreeViewHolder{

        public HeaderTreeViewHolder(View itemView) {
            super(ViewType.HEADER, itemView);
        }

    }

    public static class ChildTreeViewHolder extends TreeViewHolder{

        public ChildTreeViewHolder(View itemView) {
            super(ViewType.CHILD, itemView);
        }

    }

    /**
     * Base holder recording its ViewType; each subclass fixes the type in its constructor.
     */
    private static class TreeViewHolder extends RecyclerView.ViewHolder{
        ViewType type;

        public TreeViewHolder(ViewType type, View itemView) {
            super(itemView);
            this.type = type;
        }
    }
}
