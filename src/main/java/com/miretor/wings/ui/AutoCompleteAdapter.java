/*
 * Supplies Google Places autocomplete predictions to an auto-complete text field. The adapter's
 * Filter calls fetchPredictions on its worker thread, which blocks on a Places request limited to
 * the given country and biased toward the given bounds. publishResults then swaps in the list the
 * adapter reads from. getCount, getItem and getView all read the predictions field instead of
 * ArrayAdapter's own storage, so the shown rows change only through publishResults.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
  /**
   * Passed to getPrimaryText and getSecondaryText as the style for matched text; NORMAL makes
   * matches look like the rest of the text.
   */
  private static final CharacterStyle normalStyleSpan = new StyleSpan(Typeface.NORMAL);
  private List<AutocompletePrediction> predictions;
  private PlacesClient placesClient;
  private RectangularBounds bounds;
  private String country;

  public AutoCompleteAdapter(Context context, PlacesClient client, RectangularBounds Bounds, String Country) {
    // The two-line layout provides text1 for the primary text and text2 for the secondary text
    // used in getView.
    super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
    placesClient = client;
    bounds = Bounds;
    country = Country;
    predictions = new ArrayList<>();
  }

  /**
   * Blocks the calling thread for up to 60 seconds, so it must run off the main thread, as
   * performFiltering does. Each call uses a fresh session token. It returns null when the wait
   * fails or times out, when isSuccessful() is false, or when there is no result.
   */
  private List<AutocompletePrediction> fetchPredictions(CharSequence constraint) {

    FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
      .setQuery(constraint.toString())
      .setCountry(country)
      .setLocationBias(bounds)
      .setSessionToken(AutocompleteSessionToken.newInstance());

    FindAutocompletePredictionsRequest request = builder.build();

    Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);

    // An interrupt, failure or timeout is only logged; the check below then decides the return
    // value.
    try {
      Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS);
    } catch (ExecutionException | InterruptedException | TimeoutException e) {
      e.printStackTrace();
    }

    if (autocompletePredictions.isSuccessful() && autocompletePredictions.getResult() != null) {
      FindAutocompletePredictionsResponse result = autocompletePredictions.getResult();
      return result.getAutocompletePredictions();
    }

    return null;

  }

  @Override
  public AutocompletePrediction getItem(int position) {
    // Reads predictions, not ArrayAdapter's storage, which the constructor leaves empty.
    return predictions.get(position);
  }

  @Override
  public int getCount() {
    return predictions.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      public CharSequence convertResultToString(Object resultValue) {
        if (resultValue instanceof AutocompletePrediction) {
          // Supplies the full prediction text that is put into the field when a row is picked; a
          // null style means no styling.
          return ((AutocompletePrediction) resultValue).getFullText(null);
        } else {
          return super.convertResultToString(resultValue);
        }
      }

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        List<AutocompletePrediction> filteredList = new ArrayList<>();
        // A null constraint yields an empty list without sending a request.
        if (constraint != null) {

          filteredList = fetchPredictions(constraint);
        }
        filterResults.values = filteredList;
        // fetchPredictions may return null; in that case values stay null and the count is 0.
        if (filteredList != null) {
          filterResults.count = filteredList.size();

        } else {
          filterResults.count = 0;
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty or failed result keeps the previous predictions and only invalidates the view,
        // so the old rows are not replaced.
        if (results != null && results.count > 0) {
          predictions = (List<AutocompletePrediction>) results.values;
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    };
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);

    AutocompletePrediction item = getItem(position);

    TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
    TextView textView2 = (TextView) view.findViewById(android.R.id.text2);

    // Fonts are applied on every bind, including recycled rows.
    TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", textView1);
    TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", textView2);
    if (item != null) {
      textView1.setText(item.getPrimaryText(normalStyleSpan));
      textView2.setText(item.getSecondaryText(normalStyleSpan));
    }

    return view;
  }
}
