/*
 * Lists the answers of a profile question as check boxes, with the selection state held only in
 * ProfileQuestionSelectEditViewModel. Each row reads its checked state from the view model when
 * bound. A tap asks the view model to select or deselect the answer, then sets the box to match
 * the outcome.
 */
package com.garlevio.android.voicestorm.profile.edit;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlevio.dsapi.v1.type.DsApiUserProfileQuestionAnswer;
import com.voicestorm.fiestanews.R;

import java.util.Collections;
import java.util.List;

public class ProfileQuestionSelectAdapter extends RecyclerView.Adapter {
    private List<DsApiUserProfileQuestionAnswer> answers;
    private ProfileQuestionSelectEditViewModel viewModel;


    public ProfileQuestionSelectAdapter(ProfileQuestionSelectEditViewModel viewModel) {
        this.viewModel = viewModel;
        // Empty until setAnswers is called, so no rows are shown before the answers arrive.
        answers = Collections.emptyList();
    }

    public void setAnswers(List<DsApiUserProfileQuestionAnswer> answers) {
        // The list is kept by reference, and every row is rebound.
        this.answers = answers;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_checkbox, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AnswerViewHolder) {
            ((AnswerViewHolder) viewHolder).bind(getAnswer(position));
        }
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    private DsApiUserProfileQuestionAnswer getAnswer(int position) {
        return answers.get(position);
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView answerText;
        CheckBox checkBox;

        DsApiUserProfileQuestionAnswer answer;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);
        }

        void bind(DsApiUserProfileQuestionAnswer answer) {
            this.answer = answer;
            answerText.setText(this.answer.answer);
            // The checked state comes from the view model rather than the holder, so a recycled
            // row shows the right state.
            checkBox.setChecked(viewModel.isSelected(this.answer.answerId));
        }


        @Override
        public void onClick(View view) {

            // handle selection and keep the check box in sync
            boolean changeApplied;
            // The click has already toggled the box; the code then sets it from the view model's
            // answer. Example: a selected answer whose deselect returns false is set back to
            // checked, and an unselected answer whose select returns false is set back to
            // unchecked.
            if (viewModel.isSelected(this.answer.answerId)) {
                changeApplied = viewModel.deselect(this.answer.answerId);
                checkBox.setChecked(!changeApplied);
            } else {
                changeApplied = viewModel.select(this.answer.answerId);
                checkBox.setChecked(changeApplied);
            }
        }
    }

}
