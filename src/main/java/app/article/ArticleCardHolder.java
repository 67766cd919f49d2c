/*
 * Holds the views of one article card, looked up by id once when the holder is created so binding
 * need not search the layout again. Every card layout the adapter inflates must define these ids,
 * or the matching fields are null.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

public class ArticleCardHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    ImageView imageView;
    TextView nameView;
    TextView descriptionView;
    /**
     * purchaseOverlay and subPurchaseImage are toggled by the adapter according to the premium
     * flags.
     */
    View purchaseOverlay;
    ImageView subPurchaseImage;

    public ArticleCardHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.articleCardView);
        imageView = itemView.findViewById(R.id.articleImageView);
        nameView = itemView.findViewById(R.id.articleName);
        descriptionView = itemView.findViewById(R.id.discription);
        purchaseOverlay = itemView.findViewById(R.id.purchaseBackground);
        subPurchaseImage = itemView.findViewById(R.id.subPurchaseImageView);
    }
}
