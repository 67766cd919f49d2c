/*
 * Shows a list of strings in a RecyclerView, each row inflated from pack_item with a running
 * number beside its text; the holder looks up both text views once, and binding fills them from
 * the list by position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import focus.pomodoro.timer.technique.R;

/**
 * Lists a pack's items, one numbered row each.
 */
public class PackAdapter extends RecyclerView.Adapter<PackAdapter.PackViewHolder> {

    Context context;
    List<String> items;

    /**
     * Keeps the caller's list itself, so the row count follows that list and the caller must
     * notify the adapter after changing it.
     */
    public PackAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PackViewHolder(LayoutInflater.from(context).inflate(R.layout.pack_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        // Numbers start at one: position 0 shows "1" and position 4 shows "5".
        holder.numberView.setText(String.valueOf(position + 1));
        holder.textView.setText(items.get(position));
    }

    static class PackViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView textView;

        PackViewHolder(View view) {
            super(view);
            numberView = view.findViewById(R.id.packItemNumber);
            textView = view.findViewById(R.id.packItemText);
        }
    }
}
