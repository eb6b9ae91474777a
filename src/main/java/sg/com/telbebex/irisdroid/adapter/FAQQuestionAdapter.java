/*
 * Lists FAQ questions as numbered rows. The rows are read from a replaceable itemList rather than
 * the superclass's storage, so getCount and getView follow whatever list setItemList last
 * provided.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.FAQQuestion;

public class FAQQuestionAdapter extends ArrayAdapter<FAQQuestion> {

    private List<FAQQuestion> itemList = null;
    private LayoutInflater inflater;

    public FAQQuestionAdapter(Context context, int textViewResourceId,
                                  List<FAQQuestion> items) {
        super(context, textViewResourceId, items);
        this.itemList = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Count comes from itemList, so after setItemList the adapter reports the new list's size.
     */
    public int getCount() {
        return itemList.size();
    }

    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {
            view = inflater.inflate(R.layout.faq_question_item, parent,
                    false);
        }

        FAQQuestion item = itemList.get(position);

        TextView no = (TextView) view.findViewById(R.id.faq_question_item_no);
        TextView label = (TextView) view.findViewById(R.id.faq_question_item_label);

        // Numbering is one-based and taken from the row position, so position 0 shows "1." and
        // position 4 shows "5.".
        no.setText(Integer.toString(position+1) + ".");
        label.setText(item.getQuestion());

        return view;
    }

    /**
     * Swaps the list without notifying observers, so the shown rows change only once the adapter
     * is notified elsewhere.
     */
    public void setItemList(List<FAQQuestion> from) {
        this.itemList = from;
    }

    public List<FAQQuestion> getItemList() {
        return itemList;
    }
}
