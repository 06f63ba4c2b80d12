package genericFutura.model.geral;

public class TipoPagamento {

    private Integer mId;

    private String mDescricao;

    public Integer getId() {
        return mId;
    }

    public void setId(Integer pId) {
        mId = pId;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public void setDescricao(String pDescricao) {
        mDescricao = pDescricao;
    }
}
